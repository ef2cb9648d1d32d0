/*
 * Starts the Spring Boot indexing service. Component scanning, Feign clients and MyBatis mappers
 * cover both the shared cn.com.elbera.ofa package and this service's own package, so shared beans
 * and mappers join this context. The annotations also turn on service discovery, transactions,
 * caching, @Async and @Scheduled support before any bean is built.
 */
package com.bravetor.opac.solrindex;

import cn.com.elbera.ofa.common.config.RedisConfig;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.data.redis.RedisAutoConfiguration;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.cloud.client.discovery.EnableDiscoveryClient;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.FilterType;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * Redis auto-configuration is excluded here and RedisConfig is filtered out of the scan below, so
 * no Redis beans are built even though the shared cn.com.elbera.ofa package is scanned.
 */
@SpringBootApplication(exclude = RedisAutoConfiguration.class)
@EnableDiscoveryClient
@EnableFeignClients(basePackages={"cn.com.elbera.ofa", "com.bravetor.opac.solrindex"})
@ComponentScan(basePackages = {"cn.com.elbera.ofa", "com.bravetor.opac.solrindex"},
        excludeFilters = {@ComponentScan.Filter(type = FilterType.ASSIGNABLE_TYPE, value = RedisConfig.class)})
@MapperScan({"cn.com.elbera.ofa.**.mapper", "com.bravetor.opac.solrindex.mapper"})
@EnableTransactionManagement
@EnableCaching
@EnableAsync
@EnableScheduling
public class BootApplication {

    // Entry point for the service.
    public static void main(String[] args) {
        // run builds the context from the annotations on this class and starts any scheduled and
        // async infrastructure they enable.
        SpringApplication.run(BootApplication.class, args);
    }
}
