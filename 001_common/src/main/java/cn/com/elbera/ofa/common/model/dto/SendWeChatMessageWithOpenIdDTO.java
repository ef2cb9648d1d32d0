/*
 * WeChat template message addressed directly by openId, with optional link and mini-program jump.
 * Chained setters let a caller build it in one expression.
 */
package cn.com.elbera.ofa.common.model.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;
import lombok.experimental.Accessors;

@ApiModel
@Data
@Accessors(chain = true)
public class SendWeChatMessageWithOpenIdDTO extends SendWeChatMessageBaseDTO implements Serializable {
    @ApiModelProperty("微信openId")
    private String openId;   //微信openId

    /**
     * Raw map from template field name to value, for example "first" to the message text.
     */
    @ApiModelProperty("发送内容，跟微信模版消息一致")
    private Map keyValArr;   //发送内容

    @ApiModelProperty("url")
    private String url;      //跳转地址

    /**
     * Mini-program jump parameters, sent as given.
     */
    @ApiModelProperty("小程序跳转参数")
    private Map miniprogram; //小程序跳转参数
}
