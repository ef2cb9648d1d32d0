/*
 * Gives ClientUserFeign a fixed fallback: when the remote user-info call fails, getUserInfo
 * ignores the token and returns code -1 with an error message.
 */
package cn.com.elbera.ofa.common.feign.fallback;

import cn.com.elbera.ofa.common.feign.ClientUserFeign;
import cn.com.elbera.ofa.common.model.vo.RestData;

import org.springframework.stereotype.Component;

@Component
public class ClientUserFallBack implements ClientUserFeign {

    /**
     * 获取用户信息
     *
     * @param token
     * @return
     */
    @Override
    public RestData getUserInfo(String token) {
        return new RestData(-1, "获取用户信息异常");
    }
}
