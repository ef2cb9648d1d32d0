/*
 * Builds one MailDto from positional arguments and passes it, with the configured
 * JavaMailSenderImpl, to the mail service handed out by MessageService. args[0] chooses mime or
 * simple and args[1] chooses async or not; to, subject and text are required, while cc and bcc are
 * optional.
 */
package cn.com.elbera.ofa.example;

import cn.com.elbera.ofa.common.model.dto.MailDto;
import cn.com.elbera.ofa.common.service.IMailService;
import cn.com.elbera.ofa.common.service.impl.MessageService;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mail.javamail.JavaMailSenderImpl;
import org.springframework.stereotype.Component;

/**
 * {@code mail simple|mime sync|async <to> <subject> <text> [cc] [bcc]}: sends one mail from the
 * spring.mail account through the library's IMailService, straight to the SMTP server or, with
 * {@code async}, queued through ofa-admin. Addresses are comma-separated.
 */
@Component("mail")
public class MailVerb implements Verb {

    @Autowired
    private MessageService messageService;

    @Autowired
    private JavaMailSenderImpl mailSender;

    @Override
    public void run(String... args) {
        MailDto mail = new MailDto();
        // The sender is the SMTP login name of the configured account, so mail leaves as that
        // account.
        mail.setFrom(mailSender.getUsername());
        mail.setTo(args[2]);
        mail.setSubject(args[3]);
        mail.setText(args[4]);
        // Missing optional arguments become null; e.g. five arguments give no cc and no bcc.
        mail.setCc(args.length > 5 ? args[5] : null);
        mail.setBcc(args.length > 6 ? args[6] : null);
        mail.setSentDate(new Date());
        IMailService mailService = messageService.getMailService();
        // Any value other than async, including sync or a typo, sends directly.
        boolean async = "async".equals(args[1]);
        // Any first argument other than mime sends a simple message.
        if ("mime".equals(args[0])) {
            mailService.sendMimeMessage(mailSender, mail, async);
        } else {
            mailService.sendSimpleMailMessage(mailSender, mail, async);
        }
        System.out.println("mail " + args[0] + " " + args[1] + " sent to " + args[2]);
    }
}
