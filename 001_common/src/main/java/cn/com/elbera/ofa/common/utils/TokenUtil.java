/*
 * Holds the names under which tokens travel in headers or parameters, two token lifetimes in
 * milliseconds, and a lookup that reads a token from a request. For example, 24 * 60 * 60 * 1000 =
 * 86,400,000 ms is one day, and the refresh lifetime is 15 times that, 1,296,000,000 ms.
 */
package cn.com.elbera.ofa.common.utils;

import java.util.Optional;

import javax.servlet.http.HttpServletRequest;

public class TokenUtil {

    /**
     * OFA token key
     */
    public static final String OFA_TOKEN = "OFA-TOKEN";
    /**
     * OFA token 过期时间 1天
     */
    public static final long OFA_TOKEN_EXPIRE_TIME = 24L * 60 * 60 * 1000;

    /**
     * 刷新 OFA token 过期时间 15天
     */
    public static final long REFRESH_OFA_TOKEN_EXPIRE_TIME = 15L * 24 * 60 * 60 * 1000;
    /**
     * 开放平台 Token
     */
    public static final String OPEN_TOKEN = "OPEN-TOKEN";
    /**
     * 终端访问
     */
    public static final String CLIENT_TOKEN = "CLIENT-TOKEN";
    /**
     * 公众号授权平台Token
     */
    public static final String ACCESS_TOKEN = "ACCESS-TOKEN";
    /**
     * 公众号授权后产生的公众号用户的openId
     */
    public static final String WX_TOKEN = "WX-TOKEN";

    /**
     * 刷新OFA的token
     */
    public static final String REFRESH_OFA_TOKEN = "REFRESH_OFA_TOKEN";
    /**
     * 根据登录用户userId生成的token的key值
     */
    public static final String LOGIN_USER_ID = "login_user_id:";
    /**
     * feign 调用 authorization
     */
    public static final String FEIGN_TOKEN = "feign-token";
    /**
     * feign 调用 id
     */
    public static final String FEIGN_UUID = "feign-uuid";

    /**
     * 绑定手机获取验证码
     */
    public static final String BIND_PHONE_TOKEN = "BIND-PHONE-TOKEN";

    /**
     * The header wins: the parameter is read only when AssertUtil.isEmpty rejects the header. The
     * parameter is returned as found, so the Optional is empty only when it is absent as well.
     */
    public static Optional<String> getToken(String key, HttpServletRequest request) {
        String token = request.getHeader(key);
        if (AssertUtil.isEmpty(token)) {
            token = request.getParameter(key);
        }
        return Optional.ofNullable(token);
    }
}
