/*
 * Sends mail either directly through a given JavaMailSender or by handing it over Feign to a mail
 * service for queued delivery. Both methods work the same way. With async true, the sender and the
 * message are packed into a JavaMailDto and a failed response is only logged. Otherwise the
 * message is built from MailDto and sent at once.
 */
package cn.com.elbera.ofa.common.service.impl;

import cn.com.elbera.ofa.common.feign.MailFeign;
import cn.com.elbera.ofa.common.model.dto.JavaMailDto;
import cn.com.elbera.ofa.common.model.dto.MailDto;
import cn.com.elbera.ofa.common.model.vo.RestData;
import cn.com.elbera.ofa.common.service.IMailService;

import javax.mail.internet.MimeMessage;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.mail.SimpleMailMessage;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.JavaMailSenderImpl;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.stereotype.Service;

@Service
public class MailServiceImpl implements IMailService {

    private static final Logger log = LoggerFactory.getLogger(MailServiceImpl.class);

    private MailFeign mailFeign;

    public MailServiceImpl(MailFeign mailFeign) {
        this.mailFeign = mailFeign;
    }

    @Override
    public void sendSimpleMailMessage(JavaMailSender javaMailSender,MailDto mailDto,Boolean async) {
        // async is unboxed, so a null value throws NullPointerException.
        if (async) {
            // The sender is cast to JavaMailSenderImpl, so any other JavaMailSender implementation
            // fails here with ClassCastException.
            RestData result = mailFeign.sendSimpleMailToMq(new JavaMailDto().build((JavaMailSenderImpl) javaMailSender, mailDto));
            // A failure is logged but not thrown, so the caller is not told that the mail was
            // rejected.
            if (!result.succeeded()){
                log.error(result.getDesc());
            }
        }else {
            SimpleMailMessage simpleMailMessage = new SimpleMailMessage();
            simpleMailMessage.setFrom(mailDto.getFrom());
            if (mailDto.getTo()!=null){
                // Addresses come as one comma-separated string split without trimming; a null to,
                // cc or bcc field is simply left unset.
                simpleMailMessage.setTo(mailDto.getTo().split(","));
            }
            simpleMailMessage.setSubject(mailDto.getSubject());
            simpleMailMessage.setText(mailDto.getText());
            simpleMailMessage.setSentDate(mailDto.getSentDate());
            if (mailDto.getCc()!=null){
                simpleMailMessage.setCc(mailDto.getCc().split(","));
            }
            if (mailDto.getBcc()!=null){
                simpleMailMessage.setBcc(mailDto.getBcc().split(","));
            }
            javaMailSender.send(simpleMailMessage);
        }
    }

    /**
     * SneakyThrows lets MessagingException from the MimeMessageHelper setters propagate without
     * being declared.
     */
    @SneakyThrows
    @Override
    public void sendMimeMessage(JavaMailSender javaMailSender, MailDto mailDto, Boolean async) {
        if (async) {
            RestData result = mailFeign.sendMimeMailToMq(new JavaMailDto().build((JavaMailSenderImpl) javaMailSender, mailDto));
            if (!result.succeeded()){
                log.error(result.getDesc());
            }
        }else {
            MimeMessage mimeMessage = javaMailSender.createMimeMessage();
            // The helper is created without multipart mode and setText(String) sets plain text, so
            // this path sends neither HTML nor attachments.
            MimeMessageHelper mimeMessageHelper = new MimeMessageHelper(mimeMessage);
            mimeMessageHelper.setFrom(mailDto.getFrom());
            if (mailDto.getTo()!=null){
                mimeMessageHelper.setTo(mailDto.getTo().split(","));
            }
            mimeMessageHelper.setSubject(mailDto.getSubject());
            mimeMessageHelper.setText(mailDto.getText());
            mimeMessageHelper.setSentDate(mailDto.getSentDate());
            if (mailDto.getCc()!=null){
                mimeMessageHelper.setCc(mailDto.getCc().split(","));
            }
            if (mailDto.getBcc()!=null){
                mimeMessageHelper.setBcc(mailDto.getBcc().split(","));
            }
            javaMailSender.send(mimeMessageHelper.getMimeMessage());
        }
    }
}
