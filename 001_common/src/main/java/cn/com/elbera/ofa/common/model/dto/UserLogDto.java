package cn.com.elbera.ofa.common.model.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 用户日志消息: the message topic and tag, and the log as JSON text.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class UserLogDto implements Serializable {

    /** 消息主题及标签，如 ofa-es-topic:log */
    private String topicTag;

    /** 日志JSON */
    private String jsonContent;
}
