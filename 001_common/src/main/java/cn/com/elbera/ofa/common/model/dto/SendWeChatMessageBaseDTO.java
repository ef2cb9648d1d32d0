package cn.com.elbera.ofa.common.model.dto;

import io.swagger.annotations.ApiModel;

import java.io.Serializable;

import lombok.Data;

/**
 * 发送微信消息实体
 */
@ApiModel
@Data
public class SendWeChatMessageBaseDTO implements Serializable {
}
