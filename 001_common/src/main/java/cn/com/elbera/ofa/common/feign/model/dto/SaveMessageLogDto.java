/*
 * Record of one SMS send attempt, with its outcome and any error text.
 */
package cn.com.elbera.ofa.common.feign.model.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 短信发送日志。orgId and content are copied from the SmsDto by name.
 */
@ApiModel
@Data
public class SaveMessageLogDto {

    @ApiModelProperty("租户id")
    private Long orgId;

    @ApiModelProperty("短信内容")
    private String content;

    @ApiModelProperty("接收号码")
    private String receivePhone;

    /**
     * Unlike MasSmsSendResultStateEnum, 0 here means success and 1 means failure.
     */
    @ApiModelProperty("发送状态 0成功 1失败")
    private Integer status;

    @ApiModelProperty("失败信息")
    private String message;
}
