/*
 * Sends real mails through the library mail service taken from MessageService and checks what
 * arrives. Direct sends are read back through the mail server's HTTP mailbox API, and queued sends
 * are looked up among the requests ofa-admin recorded. Each test puts System.nanoTime() into the
 * subject so it can find its own message among mail from earlier runs. mail() builds every message
 * from the autowired sender's username with a fixed Cc, and delivered() and messages() do the
 * reading.
 */
package cn.com.elbera.ofa.example;

import static cn.com.elbera.ofa.example.StandIns.map;
import static cn.com.elbera.ofa.example.StandIns.received;
import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cn.com.elbera.ofa.common.model.dto.MailDto;
import cn.com.elbera.ofa.common.service.IMailService;
import cn.com.elbera.ofa.common.service.impl.MessageService;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mail.MailAuthenticationException;
import org.springframework.mail.javamail.JavaMailSenderImpl;
import org.springframework.web.client.RestTemplate;

/**
 * Mail through the library's IMailService: direct sends reach GreenMail (stubs/greenmail, read back
 * through its API), queued sends reach ofa-admin (stubs/ofa-admin).
 */
@SpringBootTest
class MailTest {

    private static final String MAILBOXES = "http://127.0.0.1:3080/api/user/%s@ofa.example/messages/INBOX";

    @Autowired
    private MessageService messageService;

    @Autowired
    private JavaMailSenderImpl mailSender;

    @Value("${spring.cloud.discovery.client.simple.instances.ofa-admin[0].uri}")
    private String admin;

    @Test
    void simpleMailReachesEveryToCcAndBccMailbox() {
        String subject = "到期提醒 simple " + System.nanoTime();
        // The mail has two comma-separated To addresses plus a Bcc. The loop expects every
        // recipient, the Bcc one included, to get a copy whose headers show To and Cc but never
        // the Bcc address.
        mailService().sendSimpleMailMessage(mailSender, mail(subject, "reader@ofa.example,reader2@ofa.example", "bcc@ofa.example"), false);
        for (String mailbox : new String[] {"reader", "reader2", "cc", "bcc"}) {
            assertThat(delivered(mailbox, subject)).contains("From: noreply@ofa.example",
                    "To: reader@ofa.example, reader2@ofa.example", "Cc: cc@ofa.example").doesNotContain("bcc@");
        }
    }

    @Test
    void mimeMailReachesTheSmtpServer() {
        String subject = "到期提醒 mime " + System.nanoTime();
        mailService().sendMimeMessage(mailSender, mail(subject, "reader@ofa.example", null), false);
        assertThat(delivered("reader", subject)).contains("MIME-Version: 1.0", "Content-Type: text/plain; charset=UTF-8", "Your loan is due.");
        assertThat(delivered("cc", subject)).contains("Cc: cc@ofa.example");
    }

    @Test
    void queuedMailGoesToOfaAdminWithTheSenderSettings() {
        String simple = "queued simple " + System.nanoTime();
        String mime = "queued mime " + System.nanoTime();
        // Passing true queues the mail instead of sending it, and the sender's host, port and
        // username travel in the queued request body, as the asserts below check.
        mailService().sendSimpleMailMessage(mailSender, mail(simple, "reader@ofa.example", null), true);
        mailService().sendMimeMessage(mailSender, mail(mime, "reader@ofa.example", null), true);
        for (String[] sent : new String[][] {{"/mail/simpleMail", simple}, {"/mail/mimeMail", mime}}) {
            Map<String, Object> body = map(received(admin, sent[0], sent[1]).get("body"));
            assertEquals("127.0.0.1", body.get("host"));
            assertEquals(3025, body.get("port"));
            assertEquals("noreply@ofa.example", body.get("username"));
            assertEquals("reader@ofa.example", body.get("to"));
            assertEquals("cc@ofa.example", body.get("cc"));
        }
        // Queued mail must not also reach the SMTP server directly, so neither subject may appear
        // in the reader's inbox.
        assertThat(messages("reader").toString()).doesNotContain(simple, mime);
    }

    @Test
    void theSmtpServerRefusesAWrongPassword() {
        // The fresh sender copies every setting of the configured one except the password, which
        // leaves authentication as the only cause of failure.
        JavaMailSenderImpl wrong = new JavaMailSenderImpl();
        wrong.setHost(mailSender.getHost());
        wrong.setPort(mailSender.getPort());
        wrong.setUsername(mailSender.getUsername());
        wrong.setPassword("not-the-password");
        wrong.setJavaMailProperties(mailSender.getJavaMailProperties());
        MailDto mail = mail("refused " + System.nanoTime(), "reader@ofa.example", null);
        assertThrows(MailAuthenticationException.class, () -> mailService().sendSimpleMailMessage(wrong, mail, false));
    }

    private IMailService mailService() {
        return messageService.getMailService();
    }

    private MailDto mail(String subject, String to, String bcc) {
        MailDto mail = new MailDto();
        mail.setFrom(mailSender.getUsername());
        mail.setTo(to);
        mail.setCc("cc@ofa.example");
        mail.setBcc(bcc);
        mail.setSubject(subject);
        mail.setText("Your loan is due.");
        mail.setSentDate(new Date());
        return mail;
    }

    /** The raw message with the subject in the mailbox. */
    private static String delivered(String mailbox, String subject) {
        // Returns the raw MIME text of the first message whose subject matches exactly. If none
        // matches, the test fails with the mailbox and subject named.
        return messages(mailbox).stream().filter(m -> subject.equals(m.get("subject")))
                .map(m -> (String) m.get("mimeMessage")).findFirst()
                .orElseThrow(() -> new AssertionError(mailbox + " did not get " + subject));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> messages(String mailbox) {
        // Unchecked: the JSON array is read into a raw List of maps, each expected to carry the
        // subject and mimeMessage keys used above.
        return new RestTemplate().getForObject(String.format(MAILBOXES, mailbox), List.class);
    }
}
