/*
 * Servlet filter applied to every path, working in two stages. First, when limit URLs are
 * configured and the request URI appears exactly in that list, it checks the OFA header token with
 * the admin service and answers 403 for one specific user name. Second, when XSS filtering is
 * enabled, it wraps the request in XssHttpServletRequestWrapper, except for GET and DELETE
 * requests and for servlet paths that match an exclude pattern. All settings are read from
 * OfaProperties on each request.
 */
package cn.com.elbera.ofa.common.filters;

import cn.com.elbera.ofa.common.feign.AdminFeign;
import cn.com.elbera.ofa.common.model.dto.UserInfoDto;
import cn.com.elbera.ofa.common.utils.AssertUtil;
import cn.com.elbera.ofa.common.utils.OfaProperties;
import cn.com.elbera.ofa.common.utils.TokenUtil;
import cn.hutool.core.util.BooleanUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.Objects;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.annotation.WebFilter;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;
import org.springframework.util.AntPathMatcher;

@Component
@WebFilter(urlPatterns = "/*", filterName = "XssFilter", asyncSupported = true)
public class XssFilter implements Filter {

    @Autowired
    private OfaProperties ofaProperties;

    @Autowired
    private AdminFeign adminFeign;

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest req = (HttpServletRequest) request;
        if (AssertUtil.isNotEmpty(ofaProperties.getLimitUrls())) {
            // 是否是黑名单用户
            boolean isLimitUser = false;
            // This is an exact string match on getRequestURI, which includes the context path and
            // omits the query. For example, "/a/b?x=1" is compared as "/a/b".
            boolean isLimitUrl = ofaProperties.getLimitUrls().contains(req.getRequestURI());
            if (isLimitUrl) {
                // Only the header is read here, unlike TokenUtil.getToken, which is used
                // elsewhere.
                String token = req.getHeader(TokenUtil.OFA_TOKEN);
                if (AssertUtil.isNotEmpty(token)) {
                    try {
                        // Any exception, including a null response, is swallowed. The user is then
                        // not treated as limited, and the request continues.
                        UserInfoDto userInfoDto = adminFeign.checkOfaToken(token).getData();
                        if (userInfoDto != null) {
                            if (Objects.equals(userInfoDto.getUserName(), "zuhushouquan")) {
                                isLimitUser = true;
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
            // 如果当前访问地址受限且是受限用户，就返回403，禁止访问
            if (isLimitUrl && isLimitUser) {
                HttpServletResponse resp = (HttpServletResponse) response;
                // try-with-resources closes the writer. If writing fails, the catch falls through
                // and the request continues down the normal chain below.
                try (PrintWriter writer = resp.getWriter()) {
                    resp.setStatus(HttpStatus.FORBIDDEN.value());
                    writer.write("No permission");
                    writer.flush();
                    return;
                } catch (Exception ignored) {
                }
            }
        }

        HttpServletResponse resp = (HttpServletResponse) response;
        // A true result from handleExcludeURL means the request passes through unwrapped.
        if (BooleanUtil.isTrue(ofaProperties.getXssConfig().getEnable()) && !handleExcludeURL(req, resp)) {
            chain.doFilter(new XssHttpServletRequestWrapper(req, ofaProperties.getXssConfig()), response);
        } else {
            chain.doFilter(request, response);
        }
    }

    private boolean handleExcludeURL(HttpServletRequest request, HttpServletResponse response) {
        // Exclusions match against the servlet path, not the full URI used in the limit check
        // above.
        String url = request.getServletPath();
        String method = request.getMethod();
        // GET DELETE 不过滤
        if (method == null || HttpMethod.GET.matches(method) || HttpMethod.DELETE.matches(method)) {
            return true;
        }

        List<String> excludeUrls = ofaProperties.getXssConfig().getXssExcludeUrls();
        return matches(url, excludeUrls);
    }

    @Override
    public void destroy() {

    }

    public static boolean matches(String url, List<String> patterns) {
        // An empty URL or an empty pattern list never matches. Otherwise, the first pattern that
        // matches returns true.
        if (AssertUtil.isEmpty(url) || AssertUtil.isEmpty(patterns)) {
            return false;
        }
        for (String pattern : patterns) {
            if (isMatch(pattern, url)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMatch(String pattern, String url) {
        return new AntPathMatcher().match(pattern, url);
    }
}
