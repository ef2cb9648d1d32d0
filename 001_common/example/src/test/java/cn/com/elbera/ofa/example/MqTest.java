/*
 * Sends four messages through the library MQ service and reads them back with a pull consumer
 * against the configured name server. send and sendOneWay get an explicit "topic:tag" destination,
 * while the two Default variants take only a tag and are expected under the topic named after the
 * application. A per-run nanoTime string makes both the topic and the message bodies unique, so
 * read() can pick this run's messages out of a topic's recent history.
 */
package cn.com.elbera.ofa.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.com.elbera.ofa.common.service.IMqService;
import cn.com.elbera.ofa.common.service.impl.MessageService;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.rocketmq.client.consumer.DefaultMQPullConsumer;
import org.apache.rocketmq.client.exception.MQClientException;
import org.apache.rocketmq.common.message.MessageExt;
import org.apache.rocketmq.common.message.MessageQueue;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * Messages through the library's IMqService reach the RocketMQ stand-in (stubs/rocketmq) and are read
 * back with a plain RocketMQ consumer.
 */
@SpringBootTest
class MqTest {

    @Autowired
    private MessageService messageService;

    @Value("${rocketmq.name-server}")
    private String nameServer;

    @Value("${spring.application.name}")
    private String applicationName;

    @Test
    void theFourSendsReachTheBroker() throws Exception {
        String run = String.valueOf(System.nanoTime());
        String topic = "example-test-" + run;
        IMqService mqService = messageService.getMqService();
        // The part after the colon becomes the message tag, which read() returns for each body.
        mqService.send(topic + ":sent", "send " + run);
        mqService.sendOneWay(topic + ":oneWay", "sendOneWay " + run);
        mqService.sendDefault("sent" + run, "sendDefault " + run);
        mqService.sendOneWayDefault("oneWay" + run, "sendOneWayDefault " + run);

        Map<String, String> expected = new HashMap<>();
        expected.put("send " + run, "sent");
        expected.put("sendOneWay " + run, "oneWay");
        assertEquals(expected, read(topic, run));
        expected.clear();
        expected.put("sendDefault " + run, "sent" + run);
        expected.put("sendOneWayDefault " + run, "oneWay" + run);
        assertEquals(expected, read(applicationName + "-topic", run));
    }

    /**
     * Body to tag of the topic's recent messages that mention the run, waiting up to 20 s for two.
     */
    private Map<String, String> read(String topic, String run) throws Exception {
        // The consumer group is unique to the run, so repeated or parallel runs never share one.
        DefaultMQPullConsumer consumer = new DefaultMQPullConsumer("example-test-reader-" + run);
        consumer.setNamesrvAddr(nameServer);
        consumer.start();
        Map<String, String> found = new HashMap<>();
        try {
            // Polls up to 100 times with 200 ms pauses, about 20 s in all, and stops early once
            // two matching bodies are found. If fewer than two arrive, the returned map is smaller
            // and the equality check fails.
            for (int i = 0; i < 100 && found.size() < 2; i++, Thread.sleep(200)) {
                try {
                    for (MessageQueue queue : consumer.fetchSubscribeMessageQueues(topic)) {
                        // Pulls at most the last 32 messages of each queue; Math.max keeps the
                        // start offset at 0 when a queue holds fewer than 32.
                        List<MessageExt> messages = consumer.pull(queue, "*", Math.max(0, consumer.maxOffset(queue) - 32), 32).getMsgFoundList();
                        // getMsgFoundList can be null when nothing was found, so it is replaced
                        // with an empty list.
                        for (MessageExt message : messages == null ? Collections.<MessageExt>emptyList() : messages) {
                            String body = new String(message.getBody(), StandardCharsets.UTF_8);
                            if (body.endsWith(run)) {
                                found.put(body, message.getTags());
                            }
                        }
                    }
                } catch (MQClientException noRouteYet) {
                    // the topic is created by the first send; its route reaches the name server shortly after
                }
            }
        } finally {
            consumer.shutdown();
        }
        return found;
    }
}
