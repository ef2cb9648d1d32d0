/*
 * Shiro filter for open endpoints that lets every request through. When an OFA token is present,
 * it asks the admin service for the user and stores the result in UserInfoHolder, so downstream
 * code can see the caller. Lookup failures are logged but never block the request. afterCompletion
 * clears the holder.
 */
package cn.com.elbera.ofa.common.filters;

import cn.com.elbera.ofa.common.feign.AdminFeign;
import cn.com.elbera.ofa.common.model.dto.UserInfoDto;
import cn.com.elbera.ofa.common.model.vo.RestData;
import cn.com.elbera.ofa.common.utils.AssertUtil;
import cn.com.elbera.ofa.common.utils.TokenUtil;
import cn.com.elbera.ofa.common.utils.UserInfoHolder;

import java.util.Optional;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.shiro.web.filter.authc.AnonymousFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 匿名过滤器  不需要登录就能访问的接口  例如开放接口  外部接口调用
 * 有登录的情况下 不能影响原来的业务 要判断有没有ofa-token 就是TOKEN
 * 然后去远程调用 admin模块
 */
public class OfaAnonymousFilter extends AnonymousFilter {

    private static final Logger log = LoggerFactory.getLogger(OfaAnonymousFilter.class);

    private AdminFeign adminFeign;

    public OfaAnonymousFilter(AdminFeign adminFeign) {
        this.adminFeign = adminFeign;
    }

    @Override
    public boolean onPreHandle(ServletRequest request, ServletResponse response, Object mappedValue) {
        HttpServletRequest req = (HttpServletRequest) request;
        Optional<String> tokenOptional = TokenUtil.getToken(TokenUtil.OFA_TOKEN, req);
        if (tokenOptional.isPresent()) {
            try {
                String token = tokenOptional.get();
                // One remote call is made per request that carries a token.
                RestData<UserInfoDto> userInfoDtoRestData = adminFeign.getUserInfo(token);
                // A null response or null data leaves the holder unset, so the request proceeds as
                // anonymous.
                if (!AssertUtil.isEmpty(userInfoDtoRestData) && !AssertUtil.isEmpty(userInfoDtoRestData.getData())) {
                    // 把获取的用户信息放在ThreadLocal
                    UserInfoHolder.set(userInfoDtoRestData.getData());
                }
                return true;
            } catch (Exception e) {
                log.error("开放接口，传入了ofa-token，但是解析用户信息失败", e);
                // Errors from the remote call still return true, so a bad token never blocks an
                // open endpoint.
                return true;
            }
        } else {
            return true;
        }
    }

    @Override
    public void afterCompletion(ServletRequest request, ServletResponse response, Exception exception) throws Exception {
        // The thread-local user is cleared because pooled threads serve later requests.
        UserInfoHolder.remove();
        super.afterCompletion(request, response, exception);
    }
}
