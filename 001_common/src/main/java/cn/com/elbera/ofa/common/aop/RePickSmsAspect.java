/*
 * Around advice for RePickSmsService methods that picks the SMS service for the organisation named
 * in the first argument, then either hands the send to that service or lets the intercepted method
 * run.
 */
package cn.com.elbera.ofa.common.aop;

import cn.com.elbera.ofa.common.annotaions.RePickSmsService;
import cn.com.elbera.ofa.common.model.dto.SmsDto;
import cn.com.elbera.ofa.common.service.ISmsService;
import cn.com.elbera.ofa.common.utils.PickSmsServiceUtil;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 根据机构重新选择短信服务实现，若选中的实现不是当前目标类，则转交给选中的实现发送。
 */
@Aspect
@Component
public class RePickSmsAspect {

    private static final Logger log = LoggerFactory.getLogger(RePickSmsAspect.class);

    @Autowired
    private PickSmsServiceUtil pickSmsServiceUtil;

    @Around(value = "@annotation(rePickSmsService)")
    public Object around(ProceedingJoinPoint joinPoint, RePickSmsService rePickSmsService) throws Throwable {
        // Picking sets the organisation's properties on a shared service bean, so picking and
        // sending run one at a time.
        synchronized (pickSmsServiceUtil) {
            //获取方法参数
            Object[] args = joinPoint.getArgs();
            // The first argument must be an SmsDto; its org id decides which service is picked.
            SmsDto smsDto = (SmsDto) args[0];
            //根据orgId去选择实现类
            ISmsService smsService = pickSmsServiceUtil.pickService(smsDto.getOrgId());
            Class<?> clazz = joinPoint.getTarget().getClass();
            //如果返回的实现类不是自己本身，直接调用
            if (!clazz.isAssignableFrom(smsService.getClass())) {
                return smsService.sendSync(smsDto);
            } else {
                //本身则继续走自己的代码
                return joinPoint.proceed();
            }
        }
    }

}
