/*
 * Shiro realm that authenticates JWTToken requests by asking the admin service, through
 * AdminFeign, to check the OFA token, and then authorizes the subject by loading its permissions
 * from the same service. On success the checked user is put in UserInfoHolder. On four listed
 * failure codes, the code and description are put in SubsystemAuthFailInAdminRealmHolder. The
 * token string becomes the principal, which doGetAuthorizationInfo later decodes to find the user
 * id.
 */
package cn.com.elbera.ofa.common.config;

import cn.com.elbera.ofa.common.feign.AdminFeign;
import cn.com.elbera.ofa.common.model.dto.JWTToken;
import cn.com.elbera.ofa.common.model.dto.UserInfoDto;
import cn.com.elbera.ofa.common.model.dto.UserNamePasswordDto;
import cn.com.elbera.ofa.common.model.vo.RestData;
import cn.com.elbera.ofa.common.utils.JWTUtil;
import cn.com.elbera.ofa.common.utils.OfaProperties;
import cn.com.elbera.ofa.common.utils.SubsystemAuthFailInAdminRealmHolder;
import cn.com.elbera.ofa.common.utils.UserInfoHolder;
import cn.hutool.core.collection.CollUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.auth0.jwt.interfaces.DecodedJWT;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Optional;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

public class AdminRealm extends AuthorizingRealm {

    private static final Logger log = LoggerFactory.getLogger(AdminRealm.class);

    @Autowired
    private AdminFeign adminFeign;

    @Autowired
    private OfaProperties ofaProperties;

    /**
     * Active Spring profile, used only in the failure log.
     */
    @Value("${spring.profiles.active}")
    private String env;

    @Override
    protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principals) {
        // The principal stored by doGetAuthenticationInfo is the raw token, so its string form is
        // decoded here; the user data sits as a JSON string in the token's data claim.
        JSONObject jsonObject = decode(principals.toString());
        JWTUtil.decryptUserName(jsonObject);
        Long userId = jsonObject.getLong("userId");
        String adminName = ofaProperties.getAdminName();
        SimpleAuthorizationInfo simpleAuthorizationInfo = new SimpleAuthorizationInfo();
        RestData<UserNamePasswordDto> restData = adminFeign.userInfoAndPassword(userId);
        UserNamePasswordDto userInfo = restData.getData();
        List<String> userPermission;
        // The user name is compared with the configured admin name; that user gets the admin role
        // plus every permission, while any other user's permissions are looked up by the id
        // returned from userInfoAndPassword, not by the token's userId.
        if (adminName.equals(userInfo.getUserName())) {
            log.info("is admin");
            simpleAuthorizationInfo.addRole("admin");
            RestData<List<String>> data = adminFeign.getAllPermission();
            userPermission = data.getData();
        } else {
            RestData<List<String>> data = adminFeign.userPermission(userInfo.getId());
            userPermission = data.getData();
        }
        simpleAuthorizationInfo.addStringPermissions(userPermission);
        return simpleAuthorizationInfo;
    }

    private JSONObject decode(String token) {
        Optional<DecodedJWT> decode = JWTUtil.decode(token);
        String data = decode.get().getClaim("data").asString();
        return JSON.parseObject(data);
    }

    @Override
    protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken auth) throws AuthenticationException {
        String token = (String) auth.getCredentials();
        try {
            RestData<UserInfoDto> data = adminFeign.checkOfaToken(token);
            // The AuthenticationException thrown in this branch is also caught by the surrounding
            // catch, so a failed check is logged twice (the second time with env) and rethrown
            // with the same message.
            if (!data.succeeded()) {
                log.error(">>>>>>>>>>>code: {}, msg: {}", data.getCode(), data.getDesc());
                // 子系统鉴权失败的错误码需要保留给后续处理
                if (CollUtil.contains(Lists.newArrayList(Integer.valueOf(11072), Integer.valueOf(11073),
                        Integer.valueOf(11074), Integer.valueOf(11075)), data.getCode())) {
                    SubsystemAuthFailInAdminRealmHolder.set(new RestData<>(data.getCode(), data.getDesc()));
                }
                throw new AuthenticationException(data.getDesc());
            } else {
                UserInfoHolder.set(data.getData());
            }
        } catch (Exception e) {
            log.error("OFA-TOKEN日志记录：鉴权失败, env: {}, errmsg: {}", env, e.getMessage());
            throw new AuthenticationException(e.getMessage());
        }
        // The token is both principal and credential, so Shiro's credential comparison matches the
        // submitted token against itself and succeeds once the remote check has passed.
        return new SimpleAuthenticationInfo(token, token, "admin_realm");
    }

    @Override
    public boolean supports(AuthenticationToken token) {
        // Only JWTToken instances reach this realm; other token types are left to other realms.
        return token instanceof JWTToken;
    }
}
