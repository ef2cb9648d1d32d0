/*
 * Logs every request Spring MVC handles, and how long it took. preHandle stores the start time as
 * a request attribute and logs the request. afterCompletion reads that attribute back to log the
 * elapsed milliseconds. The print.request switch chooses between a one-line path-and-time entry
 * and a full dump of method, path, parameters, a body cut to 1000 characters, and headers.
 */
package cn.com.elbera.ofa.common.interceptor;

import cn.com.elbera.ofa.common.utils.HttpContextUtils;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class ApiLogInterceptor implements BaseHandlerInterceptor {

    /**
     * Defaults to false when print.request is unset, which gives the short path-and-time log line.
     */
    @Value("${print.request:false}")
    private boolean printRequest;

    /**
     * preHandle and afterCompletion share this attribute name to carry the start timestamp across
     * the request.
     */
    static final String START_TIME_ATTR = "_start_time";
    static final String RESPONSE_TEMPLATE = "[response] [cost]:{}(ms)";
    static final String REQUEST_TEMPLATE = "[request] [method]:{} [path]:{} [params]:{} [body]:{} [header]:{}";

    @Override
    public List<String> pathPatterns() {
        return Lists.newArrayList("/**");
    }

    @Override
    public List<String> excludePathPatterns() {
        return null;
    }


    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler)
            throws Exception {
        // afterCompletion depends on this attribute, so it must be set on every request; preHandle
        // then always returns true and never stops the chain.
        request.setAttribute(START_TIME_ATTR, System.currentTimeMillis());
        logRequest(request);
        return true;
    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler,
                                Exception ex)
            throws Exception {
        // Unboxes the Long that preHandle stored for this same request to work out the cost in
        // milliseconds.
        long startTime = (Long) request.getAttribute(START_TIME_ATTR);
        log.info(RESPONSE_TEMPLATE, System.currentTimeMillis() - startTime);
    }

    private void logRequest(HttpServletRequest request) {
        if (!printRequest) {
            log.info("[request] [path]:{} [time]:{}", request.getServletPath(), LocalDateTime.now());
            return;
        }

        try {
            String method = request.getMethod();
            String servletPath = request.getServletPath();
            String body = HttpContextUtils.inputStream2String(request.getInputStream());

            Enumeration<String> parameterNames = request.getParameterNames();
            StringBuilder paramsBuilder = new StringBuilder();
            while (parameterNames.hasMoreElements()) {
                String param = parameterNames.nextElement();
                String[] parameterValues = request.getParameterValues(param);
                // Each parameter becomes name=values followed by a comma; for example, a=1&a=2&b=3
                // gives "a=1,2,b=3,".
                paramsBuilder.append(param).append("=").append(Joiner.on(",").join(parameterValues));
                paramsBuilder.append(",");
            }

            StringBuilder headerBuilder = new StringBuilder();
            Enumeration<String> headerNames = request.getHeaderNames();
            while (headerNames.hasMoreElements()) {
                String header = headerNames.nextElement();
                // Collects all values of a header first so repeated headers are joined as
                // name=v1,v2 in the same format as the parameters.
                Enumeration<String> headerValues = request.getHeaders(header);
                List<String> headerValueList = new ArrayList<>();
                while (headerValues.hasMoreElements()) {
                    headerValueList.add(headerValues.nextElement());
                }
                headerBuilder.append(header).append("=").append(Joiner.on(",").join(headerValueList));
                headerBuilder.append(",");
            }
            // Bodies longer than 1000 characters keep the first 1000 plus "..."; a 1500-character
            // body logs as 1003 characters.
            if (StringUtils.isNotBlank(body) && body.length() > 1000) {
                body = body.substring(0, 1000) + "...";
            }

            log.info(REQUEST_TEMPLATE, method, servletPath, paramsBuilder, body, headerBuilder);
        } catch (Exception e) {
            // Any exception while building the log line is only logged as a warning, so preHandle
            // still returns true.
            log.warn("fill userInfo to request body Error ", e);
        }
    }

}
