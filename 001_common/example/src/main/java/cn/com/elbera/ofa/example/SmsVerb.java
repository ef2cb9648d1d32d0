/*
 * Fills one SmsDto from the arguments, sends it through the SMS service from MessageService, and
 * prints whether the service reported success.
 */
package cn.com.elbera.ofa.example;

import cn.com.elbera.ofa.common.model.dto.SmsDto;
import cn.com.elbera.ofa.common.service.ISmsService;
import cn.com.elbera.ofa.common.service.impl.MessageService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * {@code sms sync|async <phone> <content> [orgId]}: sends one SMS through the library's ISmsService,
 * the gateway chosen by ofa.common.sms-type or, with an orgId, by that organisation's SMS config in
 * ofa-admin; {@code async} hands the message to ofa-admin instead.
 */
@Component("sms")
public class SmsVerb implements Verb {

    @Autowired
    private MessageService messageService;

    @Override
    public void run(String... args) {
        SmsDto sms = new SmsDto();
        sms.setPhone(args[1]);
        sms.setContent(args[2]);
        // orgId is optional; Long.valueOf throws on non-numeric input before anything is sent.
        sms.setOrgId(args.length > 3 ? Long.valueOf(args[3]) : null);
        ISmsService smsService = messageService.getSmsService();
        // Any value other than async, including sync or a typo, sends synchronously; both calls
        // return a success flag.
        boolean sent = "async".equals(args[0]) ? smsService.sendAsync(sms) : smsService.sendSync(sms);
        System.out.println("sms " + args[0] + " sent: " + sent);
    }
}
