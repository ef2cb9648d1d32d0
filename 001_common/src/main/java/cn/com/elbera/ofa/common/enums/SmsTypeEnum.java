/*
 * Links each SMS provider's numeric config value to the name its service handler matches on.
 */
package cn.com.elbera.ofa.common.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 短信服务类型。type is the value of the admin service's SMS config, desc the name each
 * ISmsService answers to in isHandle.
 */
@Getter
@AllArgsConstructor
public enum SmsTypeEnum {

    SMS(0, "sms"),
    CUCC(1, "cucc"),
    MAS(2, "masSms");

    private Integer type;
    private String desc;
}
