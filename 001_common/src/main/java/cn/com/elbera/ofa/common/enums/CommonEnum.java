/*
 * Yes/no flag, stored as the integer code 1 or 0.
 */
package cn.com.elbera.ofa.common.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 通用是/否
 */
@Getter
@AllArgsConstructor
public enum CommonEnum {

    YES(1),
    NO(0);

    private Integer code;
}
