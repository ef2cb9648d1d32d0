/*
 * Adds every BaseHandlerInterceptor bean to Spring MVC. Each interceptor supplies its own order,
 * include patterns and exclude patterns, so new interceptors need no change here.
 */
package cn.com.elbera.ofa.common.config;

import cn.com.elbera.ofa.common.interceptor.BaseHandlerInterceptor;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * Registers every BaseHandlerInterceptor bean on its own path patterns, exclusions and order.
 */
@Configuration
public class InterceptorConfig implements WebMvcConfigurer {

    /**
     * With ObjectProvider the context starts even when no interceptor bean exists; in that case
     * forEach registers nothing.
     */
    @Autowired
    private ObjectProvider<BaseHandlerInterceptor> interceptors;

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        interceptors.forEach(interceptor -> {
            // Spring runs interceptors in ascending order value, so a lower getOrder() runs its
            // preHandle earlier.
            InterceptorRegistration registration = registry.addInterceptor(interceptor).order(interceptor.getOrder());
            // A null list means no patterns of that kind; with no path pattern every path matches.
            if (interceptor.pathPatterns() != null) {
                registration.addPathPatterns(interceptor.pathPatterns());
            }
            if (interceptor.excludePathPatterns() != null) {
                // Exclusions win over includes, so a path that matches both is skipped.
                registration.excludePathPatterns(interceptor.excludePathPatterns());
            }
        });
    }
}
