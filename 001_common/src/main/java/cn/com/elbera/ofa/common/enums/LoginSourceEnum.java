/*
 * Login sources identified by integer codes 0–3 with display names.
 */
package cn.com.elbera.ofa.common.enums;

import cn.com.elbera.ofa.common.exception.RestException;
import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum LoginSourceEnum {
    /**
     * 登录来源
     */
    MES(0, "综合管理平台"),
    LCDP(1, "LCDP平台"),
    OPEN_PLATFORM(2, "开放平台"),
    YZY(3, "粤政易");

    private int code;
    private String name;

    /**
     * Linear scan by code; any code outside 0–3 throws RestException with code -1 rather than
     * returning null.
     */
    public static LoginSourceEnum getByCode(int code) {
        for (LoginSourceEnum value : LoginSourceEnum.values()) {
            if (code == value.getCode()) {
                return value;
            }
        }
        throw new RestException(-1, "code不存在");
    }
}
