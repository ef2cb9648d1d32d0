/*
 * Registers MyBatis-Plus pagination and optimistic-locking interceptors, each only when the
 * application has not defined one of that type itself, so a service can replace either with its
 * own bean.
 */
package cn.com.elbera.ofa.common.config;

import com.baomidou.mybatisplus.extension.plugins.OptimisticLockerInterceptor;
import com.baomidou.mybatisplus.extension.plugins.PaginationInterceptor;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class MybatisConfig {

    /**
     * 配置MybatisPlus的分页插件
     */
    @Bean
    @ConditionalOnMissingBean(PaginationInterceptor.class)
    public PaginationInterceptor paginationInterceptor() {
        PaginationInterceptor paginationInterceptor = new PaginationInterceptor();
        // -1 表示不限制单页条数
        paginationInterceptor.setLimit(-1L);
        return paginationInterceptor;
    }

    @Bean
    @ConditionalOnMissingBean(OptimisticLockerInterceptor.class)
    public OptimisticLockerInterceptor optimisticLockerInterceptor() {
        // Optimistic locking applies to entities whose version field carries MyBatis-Plus's
        // version annotation.
        return new OptimisticLockerInterceptor();
    }
}
