/*
 * Spring bean that bundles the SMS, MQ and mail services so that callers can inject one object and
 * reach any of the three.
 */
package cn.com.elbera.ofa.common.service.impl;

import cn.com.elbera.ofa.common.service.IMailService;
import cn.com.elbera.ofa.common.service.IMqService;
import cn.com.elbera.ofa.common.service.ISmsService;

import org.springframework.stereotype.Service;

@Service
public class MessageService {
    private ISmsService smsService;
    private IMqService mqService;
    private IMailService mailService;

    /**
     * All three services come in through the constructor; the fields are not reassigned
     * afterwards.
     */
    public MessageService(ISmsService smsService, IMqService mqService, IMailService mailService) {
        this.smsService = smsService;
        this.mqService = mqService;
        this.mailService = mailService;
    }

    public ISmsService getSmsService() {
        return smsService;
    }

    public IMqService getMqService() {
        return mqService;
    }

    public IMailService getMailService() {
        return mailService;
    }
}
