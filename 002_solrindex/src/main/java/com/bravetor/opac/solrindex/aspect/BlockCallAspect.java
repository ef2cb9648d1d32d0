/*
 * Throttles IndexServiceImpl.create and increment. Before each call it writes a marker into a
 * Spring cache and rejects the call with RestException while a marker for the same key is still
 * present. Each method has its own cache, and the key holds only class and method name, so all
 * callers of one method share one marker. Markers are never removed here; they leave only when the
 * cache expires or evicts them, and they stay even when the wrapped call fails.
 */
package com.bravetor.opac.solrindex.aspect;

import cn.com.elbera.ofa.common.exception.RestException;

import java.lang.reflect.Method;

import org.apache.commons.lang3.ObjectUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.context.expression.MethodBasedEvaluationContext;
import org.springframework.core.DefaultParameterNameDiscoverer;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class BlockCallAspect  {
    /**
     * Each name must match a cache in the cache configuration, and that cache's entry lifetime
     * decides how long the method stays blocked.
     */
    private static final String CREATE_BLOCK_CACHE_NAME = "loginDefaetWaitTime";
    private static final String INCREMENT_BLOCK_CACHE_NAME = "queryVisitCount";
    @Autowired
    private CacheManager ehCacheManager;
    private final ExpressionParser spelParser = new SpelExpressionParser();

    /**
     * The first call finds no entry and proceeds; a second create while the entry is still cached
     * is rejected before create runs.
     */
    @Around("execution(public * com.bravetor.opac.solrindex.service.impl.IndexServiceImpl.create(..))")
    public Object checkCreateBlockStatus(ProceedingJoinPoint pjp) throws Throwable {
        // 获取阻塞缓存
        Cache blockCache = ehCacheManager.getCache(CREATE_BLOCK_CACHE_NAME);

        // 生成唯一操作Key（建议根据业务特征自定义）
        String lockKey = generateLockKey(pjp);

        // 检查阻塞状态
        if (isBlocked(blockCache, lockKey)) {
            // Thrown before proceed, so a blocked call does no indexing work. The wait named in
            // the message is text only; the real span is the cache's expiry.
            throw new RestException(-1, "操作过于频繁，请3分钟后再试");
        } else {
            //  设置阻塞缓存
            blockCache.put(lockKey, "LOCKED");
        }

        // 执行接口方法
        return pjp.proceed();
    }

    @Around("execution(public * com.bravetor.opac.solrindex.service.impl.IndexServiceImpl.increment(..))")
    public Object checkIncrementBlockStatus(ProceedingJoinPoint pjp) throws Throwable {
        // 获取阻塞缓存
        Cache blockCache = ehCacheManager.getCache(INCREMENT_BLOCK_CACHE_NAME);

        // 生成唯一操作Key（建议根据业务特征自定义）
        String lockKey = generateLockKey(pjp);

        // 检查阻塞状态
        if (isBlocked(blockCache, lockKey)) {
            // Thrown before proceed, so a blocked increment does no work.
            throw new RestException(-1, "操作过于频繁，请5分钟后再试");
        } else {
            //  设置阻塞缓存
            blockCache.put(lockKey, "LOCKED");
        }

        // 执行接口方法
        return pjp.proceed();
    }

    /**
     * 生成锁定操作的唯一Key
     */
    private String generateLockKey(ProceedingJoinPoint pjp) {
        MethodSignature signature = (MethodSignature) pjp.getSignature();
        // For create the key comes out as "LOCK:IndexServiceImpl:create", which is the same for
        // every caller and argument.
        Method method = signature.getMethod();
        // 生成动态key
        String customKey = "";
        if (!customKey.isEmpty()) {
            return "LOCK:" + parseSpel(customKey, method, pjp.getArgs());
        }

        // 默认使用：类名+方法名
        return "LOCK:" + method.getDeclaringClass().getSimpleName() + ":" + method.getName();
    }

    /**
     * 解析SPEL表达式
     */
    private String parseSpel(String spel, Method method, Object[] args) {
        // Lets an expression refer to the target method's arguments by parameter name; there is no
        // root object.
        MethodBasedEvaluationContext context = new MethodBasedEvaluationContext(
                null, method, args, new DefaultParameterNameDiscoverer()
        );
        return spelParser.parseExpression(spel).getValue(context, String.class);
    }

    /**
     * 检查操作是否被阻塞
     */
    private boolean isBlocked(Cache cache, String key) {
        // A missing entry or an empty stored value counts as not blocked. A missing entry is
        // written in the same step, so of two concurrent calls only one passes.
        Cache.ValueWrapper element = cache.putIfAbsent(key, "LOCKED");
        // putIfAbsent returns null when it stored the marker, so the first caller sees false; a
        // later caller gets the stored "LOCKED" wrapper and sees true.
        return  element!=null && ObjectUtils.isNotEmpty(element.get());
    }

}
