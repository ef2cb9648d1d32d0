/*
 * Addresses, subject, body and send time of one mail.
 */
package cn.com.elbera.ofa.common.model.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 邮件内容
 */
@Data
@ApiModel
public class MailDto implements Serializable {

    @ApiModelProperty("发件人")
    private String from;

    @ApiModelProperty("收件人，多个用英文逗号分隔")
    private String to;

    @ApiModelProperty("抄送，多个用英文逗号分隔")
    private String cc;

    @ApiModelProperty("密送，多个用英文逗号分隔")
    private String bcc;

    @ApiModelProperty("主题")
    private String subject;

    @ApiModelProperty("正文")
    private String text;

    /**
     * Send time to stamp on the mail; it may be left unset.
     */
    @ApiModelProperty("发送时间")
    private Date sentDate;
}
