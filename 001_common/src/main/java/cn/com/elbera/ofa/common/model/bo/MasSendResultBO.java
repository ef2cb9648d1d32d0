/*
 * Serializable result of an SMS send: a response code, a message group and a success flag, with
 * Lombok accessors, equality and toString.
 */
package cn.com.elbera.ofa.common.model.bo;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode
@ToString
public class MasSendResultBO implements Serializable {

    /**
     * 返回编码
     */
    private String rspcod;

    private String msgGroup;

    private boolean success;

}
