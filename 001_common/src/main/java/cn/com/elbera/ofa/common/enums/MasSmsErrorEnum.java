/*
 * Result codes of the MAS SMS service mapped to readable messages, including SUCCESS for a passed
 * check.
 */
package cn.com.elbera.ofa.common.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum MasSmsErrorEnum {

    ILLEGAL_MAC("IllegalMac" , "mac校验不通过。"),
    ILLEGAL_SIGNID("IllegalSignId" , "无效的签名编码。"),
    INVALID_MESSAGE("InvalidMessage" , "非法消息，请求数据解析失败。"),
    INVALID_USR_OR_PWD("InvalidUsrOrPwd" , "非法用户名/密码。"),
    NO_SIGNID("NoSignId" , "未匹配到对应的签名信息。"),
    SUCCESS("success" , "数据验证通过。"),
    TOO_MANY_MOBILES("TooManyMobiles" , "TooManyMobiles");
    private String code;
    private String msg;

    /**
     * Exact, case-sensitive string match; an unknown or null code returns null, so callers must
     * check the result.
     */
    public static MasSmsErrorEnum getByCode(String code){
        for (MasSmsErrorEnum smsErrorEnum:values()){
            if (smsErrorEnum.getCode().equals(code))return smsErrorEnum;
        }
        return null;
    }
}
