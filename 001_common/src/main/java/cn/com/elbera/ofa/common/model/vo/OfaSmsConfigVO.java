/*
 * A tenant's SMS provider settings.
 */
package cn.com.elbera.ofa.common.model.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 租户短信配置。type is a SmsTypeEnum type; which of the other fields apply depends on it.
 */
@Data
@ApiModel("租户短信配置")
public class OfaSmsConfigVO {

    /**
     * Matches SmsTypeEnum.type: 0 sms, 1 CUCC, 2 MAS.
     */
    @ApiModelProperty("短信类型 0:sms 1:联通 2:MAS")
    private Integer type;

    @ApiModelProperty("用户名")
    private String userName;

    @ApiModelProperty("密钥")
    private String secretKey;

    @ApiModelProperty("接口地址")
    private String url;

    @ApiModelProperty("签名")
    private String sign;

    @ApiModelProperty("应用id")
    private String appId;

    /**
     * Enterprise code that applies to the CUCC provider.
     */
    @ApiModelProperty("联通企业编号")
    private String cuccCode;
}
