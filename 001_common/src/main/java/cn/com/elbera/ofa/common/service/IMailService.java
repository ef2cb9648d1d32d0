package cn.com.elbera.ofa.common.service;

import cn.com.elbera.ofa.common.model.dto.MailDto;

import org.springframework.mail.javamail.JavaMailSender;

/**
 * The sender is passed in on each call, so one service can send through different mail accounts.
 */
public interface IMailService {

    /**
     * 发送纯文本邮件
     * @param sender 邮件发送器
     * @param mailDto 邮件内容
     * @param isAsync 是否异步发送
     */
    void sendSimpleMailMessage(JavaMailSender sender, MailDto mailDto, Boolean isAsync);

    /**
     * 发送HTML邮件
     * @param sender 邮件发送器
     * @param mailDto 邮件内容
     * @param isAsync 是否异步发送
     */
    void sendMimeMessage(JavaMailSender sender, MailDto mailDto, Boolean isAsync);
}
