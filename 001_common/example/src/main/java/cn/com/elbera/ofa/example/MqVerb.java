/*
 * Passes a destination and a payload from the command line to one of four send calls on the MQ
 * service from MessageService, chosen by the first argument, then echoes what it sent.
 */
package cn.com.elbera.ofa.example;

import cn.com.elbera.ofa.common.service.IMqService;
import cn.com.elbera.ofa.common.service.impl.MessageService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * {@code mq send|sendOneWay <topic[:tag]> <payload>} or {@code mq sendDefault|sendOneWayDefault <tag> <payload>}:
 * sends one message through the library's IMqService; the Default calls go to the topic
 * "<spring.application.name>-topic" with the given tag.
 */
@Component("mq")
public class MqVerb implements Verb {

    @Autowired
    private MessageService messageService;

    @Override
    public void run(String... args) {
        IMqService mqService = messageService.getMqService();
        // Every case reads args[1] and args[2], so both must be present.
        switch (args[0]) {
            case "sendOneWay": mqService.sendOneWay(args[1], args[2]); break;
            case "sendDefault": mqService.sendDefault(args[1], args[2]); break;
            case "sendOneWayDefault": mqService.sendOneWayDefault(args[1], args[2]); break;
            // Any other first argument, including send or a typo, falls through to send, so a
            // message still goes out.
            default: mqService.send(args[1], args[2]);
        }
        System.out.println("mq " + args[0] + " " + args[1] + ": " + args[2]);
    }
}
