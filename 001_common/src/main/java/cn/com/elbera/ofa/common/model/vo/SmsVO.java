/*
 * Plain data holder that SMS services return to report the outcome of one send.
 */
package cn.com.elbera.ofa.common.model.vo;

import lombok.Data;

/**
 * 短信发送结果。state equal to CommonEnum.YES's code means sent; message is the gateway's text.
 */
@Data
public class SmsVO {

    private Integer state;

    private String message;
}
