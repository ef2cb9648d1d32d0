/*
 * Registers SqlEncryptInterceptor as a bean only when ofa.common.dbEncryption.enabled is true;
 * when the property is absent or has any other value, no interceptor is created.
 */
package cn.com.elbera.ofa.common.config;

import cn.com.elbera.ofa.common.interceptor.SqlEncryptInterceptor;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 注册拦截器
 */
@Configuration
public class MybatisEncryptConfiguration {

    @Bean
    @ConditionalOnProperty(name = "ofa.common.dbEncryption.enabled", havingValue = "true", matchIfMissing = false)
    public SqlEncryptInterceptor sqlBeautyInterceptor() {
        return new SqlEncryptInterceptor();
    }
}
