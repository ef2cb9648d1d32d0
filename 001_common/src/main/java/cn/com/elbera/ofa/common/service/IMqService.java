package cn.com.elbera.ofa.common.service;

import org.apache.rocketmq.spring.core.RocketMQTemplate;

/**
 * The Default variants take only a tag; the topic is "<application name>-topic". One-way sends return without waiting for any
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
     * @param tag 消息标签
     * @param messageBody 消息内容
     */
    void sendOneWayDefault(String tag, String messageBody);

    /**
     * 发送单向消息
     * @param destination 主题名称[:标签]
     * @param messageBody 消息内容
     */
    void sendOneWay(String destination, String messageBody);

    /**
     *  发送消息 指定主题
     * @param destination 主题名称[:标签]
     * @param messageBody 消息内容
     */
    void send(String destination, String messageBody);

    /**
     * 发送消息 默认主题
     * @param tag 消息标签
     * @param messageBody 消息内容
     */
    void sendDefault(String tag, String messageBody);

}
