/*
 * Wires Shiro for this host: the realm goes into the security manager, and the manager goes into
 * both the servlet filter and the advisor that enforces method annotations. The filter's path
 * chain decides which of the two library filters a /signin request meets.
 */
package cn.com.elbera.ofa.example;

import cn.com.elbera.ofa.common.config.AdminRealm;
import cn.com.elbera.ofa.common.feign.AdminFeign;
import cn.com.elbera.ofa.common.filters.JWTFilter;
import cn.com.elbera.ofa.common.filters.OfaAnonymousFilter;
import cn.com.elbera.ofa.common.utils.OfaProperties;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.Filter;

import org.apache.shiro.spring.security.interceptor.AuthorizationAttributeSourceAdvisor;
import org.apache.shiro.spring.web.ShiroFilterFactoryBean;
import org.apache.shiro.web.mgt.DefaultWebSecurityManager;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The host's Shiro set-up: AdminRealm checks OFA-TOKEN with ofa-admin. /signin/open/** passes
 * OfaAnonymousFilter (never blocks, sets the user when a token is given); every other /signin/**
 * path passes JWTFilter (OFA-TOKEN, or feign-token for service calls).
 */
@Configuration
public class SigninShiroConfig {

    @Bean
    public AdminRealm adminRealm() {
        return new AdminRealm();
    }

    @Bean
    public DefaultWebSecurityManager securityManager(AdminRealm adminRealm) {
        // This is the only realm, so every login and role check goes through AdminRealm.
        return new DefaultWebSecurityManager(adminRealm);
    }

    @Bean
    public ShiroFilterFactoryBean shiroFilter(DefaultWebSecurityManager securityManager, AdminFeign adminFeign,
                                              OfaProperties ofaProperties) {
        ShiroFilterFactoryBean shiroFilter = new ShiroFilterFactoryBean();
        shiroFilter.setSecurityManager(securityManager);
        Map<String, Filter> filters = new HashMap<>();
        // The filters are built with new, and both use the Feign client to reach ofa-admin; the
        // names jwt and ofaAnon are the ones the chain below refers to.
        filters.put("jwt", new JWTFilter(adminFeign, ofaProperties));
        filters.put("ofaAnon", new OfaAnonymousFilter(adminFeign));
        shiroFilter.setFilters(filters);
        Map<String, String> chain = new LinkedHashMap<>();
        chain.put("/signin/open/**", "ofaAnon");
        chain.put("/signin/**", "jwt");
        shiroFilter.setFilterChainDefinitionMap(chain);
        return shiroFilter;
    }

    /**
     * Checks @RequiresRoles / @RequiresPermissions on controller methods through AdminRealm.
     */
    @Bean
    public AuthorizationAttributeSourceAdvisor authorizationAttributeSourceAdvisor(DefaultWebSecurityManager securityManager) {
        AuthorizationAttributeSourceAdvisor advisor = new AuthorizationAttributeSourceAdvisor();
        // The advisor uses the same manager, so method annotations are checked against the same
        // realm as the filters.
        advisor.setSecurityManager(securityManager);
        return advisor;
    }
}
