/*
 * Shiro filter that admits a request in one of two ways: as a service-to-service call that carries
 * the shared feign token, or as a client call that carries an OFA token. isAccessAllowed chooses
 * the path. For feign calls with a uuid header, it first tries a cached user from Redis, and
 * otherwise falls back to executeLogin, which hands a JWTToken to Subject.login. When access is
 * denied, onAccessDenied writes a JSON body. afterCompletion clears the per-thread user and
 * deletes the Redis entry for the current feign uuid.
 */
package cn.com.elbera.ofa.common.filters;

import cn.com.elbera.ofa.common.constant.RedisKey;
import cn.com.elbera.ofa.common.feign.AdminFeign;
import cn.com.elbera.ofa.common.model.dto.JWTToken;
import cn.com.elbera.ofa.common.model.dto.UserInfoDto;
import cn.com.elbera.ofa.common.model.vo.RestData;
import cn.com.elbera.ofa.common.utils.AssertUtil;
import cn.com.elbera.ofa.common.utils.FeignUuidHolder;
import cn.com.elbera.ofa.common.utils.OfaProperties;
import cn.com.elbera.ofa.common.utils.RedisUtil;
import cn.com.elbera.ofa.common.utils.SpringContextUtil;
import cn.com.elbera.ofa.common.utils.SubsystemAuthFailInAdminRealmHolder;
import cn.com.elbera.ofa.common.utils.TokenUtil;
import cn.com.elbera.ofa.common.utils.UserInfoHolder;

import java.util.Enumeration;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.web.filter.authc.BasicHttpAuthenticationFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;

public class JWTFilter extends BasicHttpAuthenticationFilter {

    private static final Logger log = LoggerFactory.getLogger(JWTFilter.class);

    private OfaProperties ofaProperties;

    private final AdminFeign adminFeign;

    public JWTFilter(AdminFeign adminFeign, OfaProperties ofaProperties) {
        this.adminFeign = adminFeign;
        this.ofaProperties = ofaProperties;
    }

    @Override
    protected boolean isLoginAttempt(ServletRequest request, ServletResponse response) {
        // True only when TokenUtil finds an OFA token on the request. Both callers of executeLogin
        // check this first.
        return TokenUtil.getToken(TokenUtil.OFA_TOKEN, (HttpServletRequest) request).isPresent();
    }

    /**
     * 执行登录
     */
    @Override
    protected boolean executeLogin(ServletRequest request, ServletResponse response) throws Exception {
        HttpServletRequest httpServletRequest = (HttpServletRequest) request;
        // Calling Optional.get without a check relies on isLoginAttempt having returned true.
        // Without a token, this line throws NoSuchElementException.
        String authorization = TokenUtil.getToken(TokenUtil.OFA_TOKEN, httpServletRequest).get();
        JWTToken token = new JWTToken(authorization);
        // A failed login throws here instead of returning false. Callers in isAccessAllowed catch
        // the exception and deny the request.
        getSubject(request, response).login(token);
        return true;
    }

    @Override
    public void afterCompletion(ServletRequest request, ServletResponse response, Exception exception) throws Exception {
        // Filter threads are reused, so the thread-local user is cleared to keep it from leaking
        // into the next request.
        UserInfoHolder.remove();
        String uuid = FeignUuidHolder.get();
        if (AssertUtil.isNotEmpty(uuid)) {
            // The cached user under FEIGN_USER plus the uuid is deleted once the request
            // completes.
            RedisUtil.delete(RedisKey.FEIGN_USER + uuid);
        }
        super.afterCompletion(request, response, exception);
    }

    /**
     * 判断是否允许访问：feign请求校验口令，普通请求校验OFA-TOKEN
     */
    protected boolean isAccessAllowed(ServletRequest request, ServletResponse response, Object mappedValue) {
        HttpServletRequest httpServletRequest = (HttpServletRequest) request;
        String feignToken = httpServletRequest.getHeader(TokenUtil.FEIGN_TOKEN);
        // onAccessDenied casts and unboxes this attribute. It must be set before a denial, or
        // unboxing null throws.
        request.setAttribute("logout", false);
        // 如果feignToken不为空，说明是feign请求，就是服务之间的请求
        if (AssertUtil.isNotEmpty(feignToken)) {
            // A feign-token that is present but does not match this value falls through to the
            // final return false.
            // feign的口令是否相等
            if (feignToken.equals(SpringContextUtil.getBean(OfaProperties.class).getFeignToken())) {
                // 是否存在ofa token
                if (isLoginAttempt(request, response)) {
                    // 接着判断feign-uuid是否有值
                    String uuid = httpServletRequest.getHeader(TokenUtil.FEIGN_UUID);
                    // 有个唯一身份识别码，所以我们直接从redis中获取用户信息
                    if (AssertUtil.isNotEmpty(uuid)) {
                        try {
                            // If this lookup finds nothing or throws, control falls through to a
                            // normal token login below.
                            UserInfoDto userInfoDto = RedisUtil.getValue(RedisKey.FEIGN_USER + uuid, UserInfoDto.class);
                            if (userInfoDto != null) {
                                UserInfoHolder.set(userInfoDto);
                                return true;
                            }
                        } catch (Exception e) {
                            log.error("OFA-TOKEN日志记录：FEIGN从redis用户信息失败", e);
                        }
                    }
                    try {
                        return executeLogin(request, response);
                    } catch (Exception e) {
                        log.error("OFA-TOKEN日志记录：FEIGN从登录用户信息失败", e);
                        return false;
                    }
                } else {
                    // A feign call with a matching token but no OFA token is admitted without any
                    // user being placed in UserInfoHolder.
                    return true;
                }
            }
        } else {
            if (isLoginAttempt(request, response)) {
                try {
                    return executeLogin(request, response);
                } catch (Exception e) {
                    log.error("OFA-TOKEN日志记录：校验token异常", e);
                    return false;
                }
            }
        }
        // Reached for a feign token that does not match, and for a client request that has no OFA
        // token.
        return false;
    }

    /**
     * 拒绝访问时返回错误码和描述
     */
    @Override
    protected boolean onAccessDenied(ServletRequest request, ServletResponse response) throws Exception {
        boolean logout = (boolean) request.getAttribute("logout");
        int code = 401;
        String desc = "Token invalid";
        // A failed result left in this holder replaces the default 401 code and description. For
        // example, a subsystem code of 403 is sent with its own desc.
        RestData subsystemAuthRestData = SubsystemAuthFailInAdminRealmHolder.get();
        //被子系统拦截
        if (subsystemAuthRestData != null && !subsystemAuthRestData.succeeded()) {
            code = subsystemAuthRestData.getCode();
            desc = subsystemAuthRestData.getDesc();
        }
        HttpServletResponse rs = (HttpServletResponse) response;
        if (!logout) {
            // Request headers are logged only for denials that are not marked as logout.
            log.info(String.format("{\"code\": \"%s\",\"desc\": \"%s\"}", code, desc));
            HttpServletRequest httpServletRequest = (HttpServletRequest) request;
            Enumeration<String> headerNames = httpServletRequest.getHeaderNames();
            while (headerNames.hasMoreElements()) {
                String name = headerNames.nextElement();
                String value = httpServletRequest.getHeader(name);
                // 令牌类请求头不记录原值
                if (TokenUtil.OFA_TOKEN.equalsIgnoreCase(name) || TokenUtil.FEIGN_TOKEN.equalsIgnoreCase(name)) {
                    value = "******";
                }
                log.info("请求头：" + name + ",内容：" + value);
            }
        }
        // Only code 401 produces HTTP 401. Any other code, such as a subsystem's 403, is sent with
        // HTTP 200 and the real code in the body.
        rs.setStatus(code == 401 ? HttpStatus.UNAUTHORIZED.value() : HttpStatus.OK.value());
        rs.setContentType("text/html; charset=UTF-8");
        // With logout true and code 401, the body reports 4001. In every other case, the body
        // carries the code unchanged.
        rs.getWriter().write(String.format("{\"code\": \"%s\",\"desc\": \"%s\"}", code == 401 && logout ? 4001 : code, desc));
        // Clearing the holder keeps a stale failure from changing a later denial on the same
        // thread.
        SubsystemAuthFailInAdminRealmHolder.remove();
        // Returning false stops the filter chain because the response has already been written.
        return false;
    }

}
