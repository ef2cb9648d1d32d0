/*
 * Writes an operation log entry before each method carrying SysLog runs. The annotation's value is
 * a SpEL template evaluated against the method's arguments. The result goes into an
 * OfaSysUserLogDto together with the time, module, client IP, system type and app name, and PC
 * entries also get the current user's details. The whole entry is sent as JSON through AdminFeign
 * under TOPIC_TAG. Errors in evaluating or sending are logged and swallowed, so logging never
 * stops the annotated method.
 */
package cn.com.elbera.ofa.common.aop;

import cn.com.elbera.ofa.common.annotaions.SysLog;
import cn.com.elbera.ofa.common.feign.AdminFeign;
import cn.com.elbera.ofa.common.model.dto.OfaSysUserLogDto;
import cn.com.elbera.ofa.common.model.dto.OpenUserLogDto;
import cn.com.elbera.ofa.common.model.dto.UserInfoDto;
import cn.com.elbera.ofa.common.model.dto.UserLogDto;
import cn.com.elbera.ofa.common.utils.AssertUtil;
import cn.com.elbera.ofa.common.utils.IPUtil;
import cn.com.elbera.ofa.common.utils.RedisUtil;
import cn.com.elbera.ofa.common.utils.TokenUtil;
import cn.com.elbera.ofa.common.utils.UserInfoHolder;

import com.alibaba.fastjson.JSON;

import java.util.Date;
import java.util.Optional;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.ArrayUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.expression.EvaluationContext;
import org.springframework.expression.Expression;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.common.TemplateParserContext;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * <p>
 * 操作日志切面类
 * </p>
 *
 */
@Aspect
@Component
public class SysLogAspect {

    private static final Logger log = LoggerFactory.getLogger(SysLogAspect.class);

    /**
     * MQ生产者topic+tag
     */
    public static final String TOPIC_TAG = "ofa-es-topic:log";

    /**
     * Remote client that stores the entry, called at most once per logged invocation.
     */
    @Autowired
    private AdminFeign adminFeign;

    /**
     * 记录日志
     *
     * @param joinPoint
     * @param sysLog
     */
    @Before(value = "@annotation(sysLog)")
    public void doBefore(JoinPoint joinPoint, SysLog sysLog) {
        // With an empty template nothing is logged and the request is not read.
        if (AssertUtil.isEmpty(sysLog.value())) {
            return;
        }
        log.info("save user operation log...");
        ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        HttpServletRequest request = attributes.getRequest();

        //将模板解析成表达式
        OfaSysUserLogDto logDto = new OfaSysUserLogDto();
        MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
        String template = sysLog.value();
        ExpressionParser parser = new SpelExpressionParser();
        EvaluationContext context = new StandardEvaluationContext();
        Object[] args = joinPoint.getArgs();
        String[] parameterNames = methodSignature.getParameterNames();
        // Every argument becomes a SpEL variable under its parameter name, read as #name in the
        // template; indexOf finds the argument's position because parameter names within one
        // method are distinct.
        for (String parameterName : parameterNames) {
            int parameterIndex = ArrayUtils.indexOf(parameterNames, parameterName);
            context.setVariable(parameterName, args[parameterIndex]);
        }
        // Template text is literal except inside #{...} blocks. For example, "delete user #{#id}"
        // with id 7 gives "delete user 7". Parsing and evaluation happen inside the try below, so
        // a bad template or a failed evaluation is only logged and the annotated method still runs.
        try {
            Expression expression = parser.parseExpression(template, new TemplateParserContext());
            // The value is requested as a String, so a non-string result such as a number is
            // converted to text.
            String content = expression.getValue(context, String.class);

            //为日志字段赋值
            logDto.setContent(content);
            logDto.setCreateTime(new Date());
            logDto.setModule(sysLog.module());
            logDto.setReqIp(IPUtil.getIpAddress(request));
            logDto.setSysType(sysLog.sysType().getValue());
            logDto.setAppName(sysLog.appName());
            // Only PC adds user fields; every other system type leaves them unset.
            switch (sysLog.sysType()) {
                case PC:
                    // addPcLog fills the same object and returns it, so the reassignment keeps the
                    // same reference.
                    logDto = addPcLog(request, logDto);
                    break;
                default:
                    break;
            }

            //通过admin服务保存日志
            if (AssertUtil.isNotEmpty(logDto)) {
                // The DTO is serialised with fastjson and wrapped with TOPIC_TAG; a failing remote
                // call lands in the catch below.
                adminFeign.saveUserLog(new UserLogDto(TOPIC_TAG, JSON.toJSONString(logDto)));
            }
        } catch (Exception e) {
            log.error("保存用户操作日志异常,{}", e);
        }
    }

    /**
     * 采集微信信息
     * @param request
     * @param ofaSysUserLogDto
     * @return
     */
    private OfaSysUserLogDto saveWxLog(HttpServletRequest request, OfaSysUserLogDto ofaSysUserLogDto) {
        // 从请求中提取数据
        Optional<String> openToken = TokenUtil.getToken(TokenUtil.OPEN_TOKEN, request);
        openToken.ifPresent(t -> {
            OpenUserLogDto openUserLogDto = RedisUtil.getValue(t, OpenUserLogDto.class);
            ofaSysUserLogDto.setOrgId(openUserLogDto.getOrgId());
            ofaSysUserLogDto.setUserId(openUserLogDto.getUserId());
            ofaSysUserLogDto.setUserName(openUserLogDto.getUserName());
        });
        return ofaSysUserLogDto;
    }

    /**
     * 采集PC端操作日志
     * @param request
     * @param ofaSysUserLogDto
     * @return
     */
    private OfaSysUserLogDto addPcLog(HttpServletRequest request, OfaSysUserLogDto ofaSysUserLogDto){
        // If UserInfoHolder returns null, the org and user fields stay unset and the entry is
        // still sent.
        UserInfoDto userInfoDto = UserInfoHolder.get();
        if (userInfoDto != null) {
            ofaSysUserLogDto.setOrgId(userInfoDto.getOrgId());
            ofaSysUserLogDto.setUserId(userInfoDto.getId());
            ofaSysUserLogDto.setUserName(userInfoDto.getUserName());
            ofaSysUserLogDto.setNickName(userInfoDto.getNickName());
        }
        return ofaSysUserLogDto;
    }

}
