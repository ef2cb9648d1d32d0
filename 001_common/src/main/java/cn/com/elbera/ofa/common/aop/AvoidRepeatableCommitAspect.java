/*
 * Refuses a repeat call to a method marked with AvoidRepeatableCommit while an identical earlier
 * call is still inside its time window. Around each such call it builds a key from the current
 * request URL and the first argument's hash. It then tries to store that key in Redis for the
 * annotation's timeout, and either throws RestException(-1) or runs the method. A servlet request
 * must be bound to the calling thread.
 */
package cn.com.elbera.ofa.common.aop;

import cn.com.elbera.ofa.common.annotaions.AvoidRepeatableCommit;
import cn.com.elbera.ofa.common.exception.RestException;
import cn.com.elbera.ofa.common.utils.RedisUtil;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 防止重复提交
 *
 */
@Aspect
@Component
public class AvoidRepeatableCommitAspect {

  @Pointcut("@annotation(cn.com.elbera.ofa.common.annotaions.AvoidRepeatableCommit)")
  public void avoidRepeatableCommitPointcut() {
  }

  @Around("avoidRepeatableCommitPointcut()")
  public Object around(ProceedingJoinPoint point) throws Throwable {
    // currentRequestAttributes throws IllegalStateException when no request is bound, so guarded
    // methods must be reached from a web request.
    ServletRequestAttributes sra = (ServletRequestAttributes) RequestContextHolder.currentRequestAttributes();
    HttpServletRequest request = sra.getRequest();
    StringBuffer requestURL = request.getRequestURL();
    MethodSignature signature = (MethodSignature) point.getSignature();
    Method method = signature.getMethod();
    // The method needs at least one argument and a non-null first one, because only its hashCode
    // tells submissions apart; arguments with equal hash codes count as the same submission.
    Object arg = point.getArgs()[0];
    int argHash = arg.hashCode();
    // getRequestURL leaves out the query string, and the hash is appended as decimal digits, e.g.
    // a URL ending in /save with hash 42 gives a key ending in /save42.
    String key = requestURL.toString() + argHash;
    AvoidRepeatableCommit avoidRepeatableCommit = method.getAnnotation(AvoidRepeatableCommit.class);
    long timeout = avoidRepeatableCommit.timeout();
    // The mark is set only when absent, in one command, so of two identical submissions only
    // one passes. It expires after timeout milliseconds, after which the same URL and argument
    // are accepted again.
    if(!RedisUtil.putValueIfAbsent(key,"已经提交",timeout, TimeUnit.MILLISECONDS)){
      throw new RestException(-1,"重复提交！");
    }

    // The mark is not removed when the method returns or throws, so the same key stays refused
    // until it expires.
    return point.proceed();
  }
}
