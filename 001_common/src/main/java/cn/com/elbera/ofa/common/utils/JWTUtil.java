/*
 * Helpers for the OFA-TOKEN. decode reads the claims without checking the signature.
 * decryptUserName rewrites the user name inside a user-info JSON object, using a key read from the
 * Spring environment.
 */
package cn.com.elbera.ofa.common.utils;

import cn.com.elbera.ofa.common.enums.KeyEnum;
import cn.com.elbera.ofa.common.utils.sm.SecurityUtils;

import com.alibaba.fastjson.JSONObject;
import com.auth0.jwt.JWT;
import com.auth0.jwt.exceptions.JWTDecodeException;
import com.auth0.jwt.interfaces.DecodedJWT;

import java.util.Optional;

/**
 * OFA-TOKEN（JWT）工具。
 */
public class JWTUtil {

    /**
     * token 内用户名的 SM4 密钥的配置项
     */
    public static final String USER_NAME_KEY = "ofa.common.jwt.user-name-key";

    /**
     * 只解析不验签，token 格式不对时为空
     */
    public static Optional<DecodedJWT> decode(String token) {
        try {
            // A malformed token makes JWT.decode throw JWTDecodeException, which becomes an empty
            // Optional, so callers never have to catch it.
            return Optional.of(JWT.decode(token));
        } catch (JWTDecodeException e) {
            return Optional.empty();
        }
    }

    /**
     * 就地解密用户信息中的 userName：SM4（见 SecurityUtils），密钥取配置项 ofa.common.jwt.user-name-key。
     * 没有 userName 时不做处理。
     */
    public static void decryptUserName(JSONObject userInfo) {
        String field = KeyEnum.USER_NAME.getField();
        String userName = userInfo.getString(field);
        if (AssertUtil.isNotEmpty(userName)) {
            // This needs a started Spring context, because getApplicationContext returns null
            // until SpringContextUtil has been created.
            String key = SpringContextUtil.getApplicationContext().getEnvironment().getProperty(USER_NAME_KEY);
            userInfo.put(field, SecurityUtils.sm4Decrypt(userName, key));
        }
    }
}
