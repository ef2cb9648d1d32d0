package com.bravetor.opac.solrindex.config;

import net.sf.ehcache.CacheManager;
import net.sf.ehcache.config.ConfigurationFactory;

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
            net.sf.ehcache.config.Configuration configuration = ConfigurationFactory.parseConfiguration(resource.getURL());
            // ehcache refuses a second manager of one name in a JVM, and tests start several contexts
            configuration.setName(configuration.getName() + "-" + System.identityHashCode(this));
            return new CacheManager(configuration);
        } catch (Exception e) {
            throw new RuntimeException("Failed to create EhCache CacheManager", e);
        }
    }

}
