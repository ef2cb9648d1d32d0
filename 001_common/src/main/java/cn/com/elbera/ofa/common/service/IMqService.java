package cn.com.elbera.ofa.common.service;

import org.apache.rocketmq.spring.core.RocketMQTemplate;

/**
 * The Default variants still take a topic name. One-way sends return without waiting for any
 * broker acknowledgement.
 */
public interface IMqService {


    /***
     * 获取RocketMQTemplate
     * @return RocketMQTemplate对象
     */
    RocketMQTemplate getRocketMQTemPlate();

    /**
     * 发送单向消息 默认主题
     * @param topic 主题名称
     * @param messageBody 消息内容
     */
    void sendOneWayDefault(String topic, String messageBody);

    /**
     * 发送单向消息
     * @param topic 主题名称
     * @param messageBody 消息内容
     */
    void sendOneWay(String topic, String messageBody);

    /**
     *  发送消息 指定主题
     * @param topic 主题名称
     * @param messageBody 消息内容
     */
    void send(String topic, String messageBody);

    /**
     * 发送消息 默认主题
     * @param topic 主题名称
     * @param messageBody 消息内容
     */
    void sendDefault(String topic, String messageBody);

}
