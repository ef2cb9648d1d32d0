/*
 * SMS request: tenant, receiving phone and text.
 */
package cn.com.elbera.ofa.common.model.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import lombok.Data;

/**
 * 短信发送参数。A null orgId is filled with the current user's org before sending.
 */
@Data
@ApiModel
public class SmsDto implements Serializable {

    @ApiModelProperty("租户id")
    private Long orgId;

    /**
     * Receiving phone number; one number per request.
     */
    @ApiModelProperty("手机号码")
    private String phone;

    @ApiModelProperty("短信内容")
    private String content;
}
