/*
 * Sends string payloads to RocketMQ through a RocketMQTemplate that is looked up from the Spring
 * context on each send. When no template bean exists, the lookup logs an error and returns null,
 * and every send method then does nothing. The default-destination variants build a "topic:tag"
 * destination from the application name.
 */
package cn.com.elbera.ofa.common.service.impl;

import cn.com.elbera.ofa.common.service.IMqService;
import cn.com.elbera.ofa.common.utils.JsonUtil;
import cn.com.elbera.ofa.common.utils.SpringContextUtil;

import java.util.HashMap;
import java.util.Map;

import lombok.NonNull;

import org.apache.rocketmq.client.producer.DefaultMQProducer;
import org.apache.rocketmq.spring.core.RocketMQTemplate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.messaging.support.MessageBuilder;
import org.springframework.stereotype.Service;

/**
 * MQ消息服务类
 *
 * @remind 未开启MQ相关配置会无法发送
 */
@Service
public class MqServiceImpl implements IMqService {
    private final static Logger log = LoggerFactory.getLogger(MqServiceImpl.class);

    @Value("${spring.application.name}")
    private String applicationName;

    @Override
    public RocketMQTemplate getRocketMQTemPlate() {
        RocketMQTemplate rocketMQTemplate = null;
        try {
            rocketMQTemplate = SpringContextUtil.getBean(RocketMQTemplate.class);
        } catch (Exception e) {
            log.error("当前缺失RocketMQ配置，无法进行消息发送.");
        }
        return rocketMQTemplate;
    }

    private String getDefaultDestination(String tag) {
        // Example: application name "order" and tag "paid" give "order-topic:paid", the topic:tag
        // form that the template accepts.
        return applicationName.concat("-topic").concat(":").concat(tag);
    }

    @Override
    public void sendOneWayDefault(@NonNull String tag, @NonNull String payload) {
        sendOneWay(getDefaultDestination(tag), payload);
    }

    @Override
    public void sendOneWay(String destination, String payload) {
        RocketMQTemplate rocketMQTemplate = getRocketMQTemPlate();
        // A missing template means the message is dropped without any exception.
        if (rocketMQTemplate != null) {
            try {
                rocketMQTemplate.sendOneWay(destination, payload);
            } catch (Exception e) {
                // On a send failure, the producer's name server, client IP, instance, group and
                // topic key are logged as JSON to help diagnosis; the original exception is then
                // rethrown.
                DefaultMQProducer producer = rocketMQTemplate.getProducer();
                Map<String, Object> param = new HashMap<>();
                param.put("NamesrvAddr", producer.getNamesrvAddr());
                param.put("ClientIP", producer.getClientIP());
                param.put("InstanceName", producer.getInstanceName());
                param.put("ProducerGroup", producer.getProducerGroup());
                param.put("CreateTopicKey", producer.getCreateTopicKey());
                log.error("mq发送失败,发送配置：{}", JsonUtil.toJson(param), e);
                throw e;
            }
        }
    }

    @Override
    public void send(String destination, String payload) {
        RocketMQTemplate rocketMQTemplate = getRocketMQTemPlate();
        if (rocketMQTemplate != null) {
            rocketMQTemplate.send(destination, MessageBuilder.withPayload(payload).build());
        }
    }

    @Override
    public void sendDefault(String tag, String payload) {
        send(getDefaultDestination(tag), payload);
    }
}
