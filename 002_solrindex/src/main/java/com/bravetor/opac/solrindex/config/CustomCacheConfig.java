package com.bravetor.opac.solrindex.config;

import net.sf.ehcache.CacheManager;

import org.springframework.cache.annotation.EnableCaching;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;

@Configuration // 添加此注解确保配置类被扫描到
@EnableCaching
@Order(Ordered.HIGHEST_PRECEDENCE)
public class CustomCacheConfig {
    /**
     * Builds the EhCache manager from ehcache.xml on the classpath. A missing or invalid file
     * fails startup with the wrapped exception. Boot's Spring cache manager (bean cacheManager)
     * wraps this one, so the caches of ehcache.xml are the Spring caches.
     */
    @Bean
    @Order(Ordered.HIGHEST_PRECEDENCE)
    public CacheManager ehCacheCacheManager() {
        try {
            Resource resource = new ClassPathResource("ehcache.xml");
            return new CacheManager(resource.getInputStream());
        } catch (Exception e) {
            throw new RuntimeException("Failed to create EhCache CacheManager", e);
        }
    }

}
