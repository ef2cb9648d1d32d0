/*
 * Escapes HTML in the arguments of methods carrying XssEscape before they run, and can unescape
 * their return value afterwards, both through EscapeUtil's reflection helpers. The annotation's
 * escape and unescape flags choose which of the two steps run.
 */
package cn.com.elbera.ofa.common.aop;

import cn.com.elbera.ofa.common.annotaions.XssEscape;
import cn.com.elbera.ofa.common.utils.EscapeUtil;

import java.lang.reflect.Method;

import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.validation.BeanPropertyBindingResult;
import org.springframework.web.multipart.MultipartFile;

/**
 * <p>
 * XSS转义切面
 * </p>
 *
 */
@Component
@Aspect
public class XssEscapeAspect {

    private static final Logger log = LoggerFactory.getLogger(XssEscapeAspect.class);

    /**
     * 定义controller逻辑处理的切面，该切面是所有有注解的控制器
     */
    @Pointcut("@annotation(cn.com.elbera.ofa.common.annotaions.XssEscape)")
    public void controllerPointcut() {
    }

    @Around("controllerPointcut()")
    public Object around(ProceedingJoinPoint joinPoint) throws Throwable {
        MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
        Method m = methodSignature.getMethod();
        XssEscape xssEscape = m.getAnnotation(XssEscape.class);
        // The annotation is read from the signature's method; when it is not found there, the call
        // goes through untouched.
        if (xssEscape == null) {
            return joinPoint.proceed();
        }
        //获取控制器入参
        Object[] args = joinPoint.getArgs();
        if (xssEscape.escape() && args != null) {
            // 处理传参
            for (int i = 0; i < args.length; i++) {
                Object arg = args[i];
                // Requests, uploaded files and binding results are passed on as they are.
                if (arg instanceof HttpServletRequest || arg instanceof MultipartFile
                        || arg instanceof BeanPropertyBindingResult) {
                    continue;
                }
                // The escaped object replaces the argument in the array given to proceed, so the
                // method sees the escaped value.
                args[i] = EscapeUtil.htmlEscapeByReflect(arg);
            }
        }

        // 业务逻辑以及返回值
        Object retVal = joinPoint.proceed(args);
        // 处理返回值
        if (xssEscape.unescape()) {
            // Runs only when the unescape flag is set; otherwise the method's result is returned
            // as is.
            return EscapeUtil.htmlUnescapeByReflect(retVal);
        }
        return retVal;
    }

}
