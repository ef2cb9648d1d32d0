/*
 * Controller base for client users: getUserInfo takes the client token from the request and
 * fetches the user through ClientUserFeign, turning a missing token, a non-200 reply or empty data
 * into UnauthenticatedException.
 */
package cn.com.elbera.ofa.common.controller;

import cn.com.elbera.ofa.common.feign.ClientUserFeign;
import cn.com.elbera.ofa.common.model.dto.ClientUserInfoDto;
import cn.com.elbera.ofa.common.model.vo.RestData;
import cn.com.elbera.ofa.common.utils.AssertUtil;
import cn.com.elbera.ofa.common.utils.I18nUtil;
import cn.com.elbera.ofa.common.utils.TokenUtil;

import org.apache.shiro.authz.UnauthenticatedException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 控制层基类
 */
public class ClientBaseController extends BasicController {

    private static final Logger log = LoggerFactory.getLogger(ClientBaseController.class);

    @Autowired
    private ClientUserFeign clientUserFeign;

    /**
     * 获取用户信息
     *
     * @return
     */
    protected ClientUserInfoDto getUserInfo() {
        String token = TokenUtil.getToken(TokenUtil.CLIENT_TOKEN,request)
                .orElseThrow(() -> new UnauthenticatedException(I18nUtil.getString("10008")));
        // Each call makes a remote request; nothing is cached in this class.
        RestData<ClientUserInfoDto> userInfoResp = clientUserFeign.getUserInfo(token);
        // A non-200 code is rejected first, passing the remote description through as the message
        // instead of a local message key.
        if (!userInfoResp.getCode().equals(200)) {
            throw new UnauthenticatedException(userInfoResp.getDesc());
        }
        if (AssertUtil.isEmpty(userInfoResp)
                || AssertUtil.isEmpty(userInfoResp.getData())) {
            throw new UnauthenticatedException(I18nUtil.getString("10002"));
        }
        return userInfoResp.getData();
    }

}
