/*
 * Defines two Redis templates on the same connection factory. Keys are plain strings in both. The
 * generic template writes values as JSON, and the string template writes values as raw strings.
 */
package cn.com.elbera.ofa.common.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.data.redis.serializer.RedisSerializer;

/**
 * Redis 模板：键为字符串，RedisTemplate 的值存 JSON。连接工厂来自 Spring Boot 的 Redis 自动配置。
 */
@Configuration
public class RedisConfig {

    @Bean
    public RedisTemplate<String, Object> redisTemplate(RedisConnectionFactory redisConnectionFactory) {
        RedisTemplate<String, Object> template = new RedisTemplate<>();
        template.setConnectionFactory(redisConnectionFactory);
        // String keys keep the keys readable and let both templates address the same entries.
        template.setKeySerializer(RedisSerializer.string());
        template.setHashKeySerializer(RedisSerializer.string());
        // RedisSerializer.json() stores type information with each value, so a value reads back as
        // the class it was written as.
        template.setValueSerializer(RedisSerializer.json());
        template.setHashValueSerializer(RedisSerializer.json());
        return template;
    }

    @Bean
    public StringRedisTemplate stringRedisTemplate(RedisConnectionFactory redisConnectionFactory) {
        // Values written here are plain strings, not JSON.
        return new StringRedisTemplate(redisConnectionFactory);
    }
}
