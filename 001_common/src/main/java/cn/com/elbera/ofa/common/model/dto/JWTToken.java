/*
 * Shiro authentication token holding the raw token string, which serves as both principal and
 * credentials.
 */
package cn.com.elbera.ofa.common.model.dto;

import org.apache.shiro.authc.AuthenticationToken;

/**
 * Shiro token wrapping the OFA-TOKEN string; the token is both principal and credentials.
 */
public class JWTToken implements AuthenticationToken {

    /**
     * The raw token string, not yet verified.
     */
    private final String token;

    public JWTToken(String token) {
        this.token = token;
    }

    @Override
    public Object getPrincipal() {
        return token;
    }

    @Override
    public Object getCredentials() {
        return token;
    }
}
