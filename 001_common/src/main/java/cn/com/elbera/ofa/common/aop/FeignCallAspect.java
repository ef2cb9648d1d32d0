/*
 * Before any method marked with FeignCall runs, this aspect compares the request's feign token
 * header with the token from OfaProperties. On a mismatch it logs the received value and throws
 * RestException(FEIGN_ONLY_CALL), so the method serves only callers that send that token.
 */
package cn.com.elbera.ofa.common.aop;

import cn.com.elbera.ofa.common.enums.ResultStateEnum;
import cn.com.elbera.ofa.common.exception.RestException;
import cn.com.elbera.ofa.common.utils.OfaProperties;
import cn.com.elbera.ofa.common.utils.TokenUtil;

import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * feign调用校验
 */
@Component
@Aspect
public class FeignCallAspect {

  private static final Logger log= LoggerFactory.getLogger(FeignCallAspect.class);

  @Autowired
  private OfaProperties ofaProperties;

  @Pointcut("@annotation(cn.com.elbera.ofa.common.annotaions.FeignCall)")
  public void controllerPointcut(){
  }

  @Before("controllerPointcut()")
  public void doBefore(JoinPoint joinPoint){
    // getRequestAttributes returns null when no request is bound, so marked methods must be
    // reached from a web request thread.
    ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
    HttpServletRequest request = attributes.getRequest();

    final String feignToken = request.getHeader(TokenUtil.FEIGN_TOKEN);
    // A missing header reads as null, which matches only when the configured token is also null.
    if(!Objects.equals(feignToken,ofaProperties.getFeignToken())){
      log.error("校验feign调用失败，传入FEIGN_TOKEN：{}",feignToken);
      throw new RestException(ResultStateEnum.FEIGN_ONLY_CALL,"FEIGN_TOKEN校验不通过");
    }
  }
}
