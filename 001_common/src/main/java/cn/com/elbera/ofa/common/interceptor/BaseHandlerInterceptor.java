/*
 * Extends Spring's HandlerInterceptor with the path patterns to include and exclude, and an order
 * that defaults to 5.
 */
package cn.com.elbera.ofa.common.interceptor;

import java.util.List;

import org.springframework.web.servlet.HandlerInterceptor;

public interface BaseHandlerInterceptor extends HandlerInterceptor {


    List<String> pathPatterns();


    List<String> excludePathPatterns();


    default int getOrder() {
        return 5;
    }


}
