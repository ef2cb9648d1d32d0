/*
 * Guards methods marked with CheckSign by checking an SM2 signature sent in request headers before
 * the call runs. It reads the method's parameter names from bytecode with Javassist. It then
 * builds a sorted key=value string of the chosen argument values plus the timestamp header, and
 * MD5-hashes it to the uppercase hex that the signature must match under the configured public
 * key. The headers must be present, the timestamp must be within a minute of now, and the
 * signature must not already be recorded in Redis. Any failure throws RestException(-1) and the
 * method does not run.
 */
package cn.com.elbera.ofa.common.aop;

import cn.com.elbera.ofa.common.annotaions.CheckSignParam;
import cn.com.elbera.ofa.common.exception.RestException;
import cn.com.elbera.ofa.common.utils.AssertUtil;
import cn.com.elbera.ofa.common.utils.MD5Utils;
import cn.com.elbera.ofa.common.utils.RedisUtil;
import cn.com.elbera.ofa.common.utils.sm.SecurityUtils;
import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.ObjectUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javassist.ClassClassPath;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.Modifier;
import javassist.bytecode.CodeAttribute;
import javassist.bytecode.LocalVariableAttribute;
import javassist.bytecode.MethodInfo;

import javax.servlet.http.HttpServletRequest;

import lombok.SneakyThrows;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Aspect
@Component
public class CheckSignAspect {

  private static final Logger log = LoggerFactory.getLogger(CheckSignAspect.class);

  /**
   * Redis key prefix; the signature hex is appended both when looking for a used signature and
   * when recording one.
   */
  public static final String SIGN_KEY = "ofa:common:api_request:signature:";

  /**
   * SM2 public key handed to sm2VerifyHex; the empty default stops every checked call before
   * verification.
   */
  @Value("${ofa.common.apiSignVerify.publicKey:}")
  private String publicKey;

  /**
   * Header that carries the timestamp in epoch milliseconds; the same name is the key of the last
   * pair in the signed string.
   */
  @Value("${ofa.common.apiSignVerify.signTimestampField:signTimestamp}")
  private String signTimestampField;

  @Value("${ofa.common.apiSignVerify.signatureField:signature}")
  private String signatureField;

  @Pointcut("@annotation(cn.com.elbera.ofa.common.annotaions.CheckSign)")
  public void checkSignPointCut() {
  }

  @Around("checkSignPointCut()")
  public Object around(ProceedingJoinPoint pjp) {
    return handlerCheckSign(pjp);
  }

  /**
   * SneakyThrows lets the rethrown checked exceptions and the Throwable from proceed leave without
   * a throws clause.
   */
  @SneakyThrows
  protected Object handlerCheckSign(final ProceedingJoinPoint joinPoint) {
    try {
      String className = joinPoint.getTarget().getClass().getName();
      String methodName = joinPoint.getSignature().getName();
      // Names come from the compiled local variable table and line up by position with methodArgs;
      // they are null when the class lacks that table, and getParamToStr then returns null.
      String[] paramNames = getParameterNames(className, methodName);
      Object[] methodArgs = joinPoint.getArgs();
      //获取方法签名
      MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
      //获取方法对象
      Method method = methodSignature.getMethod();
      //获取方法的参数所有注解
      Annotation[][] parameterAnnotations = method.getParameterAnnotations();
      String paramStr = getParamToStr(parameterAnnotations, paramNames, methodArgs);
      String signTimestampValue = getHeaderParam(signTimestampField);
      String signature = getHeaderParam(signatureField);
      // Checks run from cheapest to costliest: missing headers, a signature already in Redis, the
      // time window, the key setting, and SM2 verification last.
      if(StringUtils.isEmpty(signTimestampValue)){
        throw new RestException(-1,"请求头缺失签名时间戳");
      }
      if(StringUtils.isEmpty(signature)){
        throw new RestException(-1,"请求头缺失签名值");
      }
      //判断是否已经被使用了
      if(RedisUtil.hasKey(SIGN_KEY + signature)){
        throw new RestException(-1,"发起重复请求");
      }
      //判断时间戳
      if(!verifyTimestamp(signTimestampValue)){
        throw new RestException(-1,"请求超过一分钟");
      }
      if (StringUtils.isEmpty(publicKey)) {
        throw new RestException(-1,"签名验证失败，请配置公钥");
      }
      //验签
      boolean verifyHex = SecurityUtils.sm2VerifyHex(paramStr, signature, publicKey);
      // The signature is recorded only after this check passes. The two-minute record outlasts the
      // one-minute timestamp window, so a replay that is still young enough hits the key; of two
      // identical requests at the same moment only the one that records it first goes on.
      if (!verifyHex) {
        throw new RestException(-1,"签名验证失败");
      }
      // 记录已使用的签名
      if (!RedisUtil.putValueIfAbsent(SIGN_KEY + signature,1,2L, TimeUnit.MINUTES)) {
        throw new RestException(-1,"发起重复请求");
      }
    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    }
    // Reached only after every check passed and the signature was recorded.
    return joinPoint.proceed();
  }

  private String[] getParameterNames(String class_name, String method_name) throws Exception {
    Class<?> clazz = Class.forName(class_name);
    String clazz_name = clazz.getName();
    ClassPool pool = ClassPool.getDefault();
    ClassClassPath classPath = new ClassClassPath(clazz);
    // The class's path is added to the shared pool only once, when the pool cannot find the class.
    if (pool.find(clazz_name) == null) {
      pool.insertClassPath(classPath);
    }
    CtClass ctClass = pool.get(clazz_name);
    CtMethod ctMethod = ctClass.getDeclaredMethod(method_name);
    MethodInfo methodInfo = ctMethod.getMethodInfo();
    CodeAttribute codeAttribute = methodInfo.getCodeAttribute();
    LocalVariableAttribute attr = (LocalVariableAttribute) codeAttribute
      .getAttribute(LocalVariableAttribute.tag);
    if (attr == null) {
      return null;
    }
    String[] paramsArgsName = new String[ctMethod.getParameterTypes().length];
    // An instance method's table starts with this, so its parameters begin at entry 1, and a
    // static method's at entry 0; e.g. instance method save(a, b) reads entries 1 and 2.
    int pos = Modifier.isStatic(ctMethod.getModifiers()) ? 0 : 1;
    for (int i = 0; i < paramsArgsName.length; i++) {
      paramsArgsName[i] = attr.variableName(i + pos);
    }
    return paramsArgsName;
  }

  private String getParamToStr(Annotation[][] parameterAnnotations, String[] paramsArgsName, Object[] paramsArgsValue) {
    //判断是否为空
    if (ArrayUtils.isEmpty(paramsArgsName) || ArrayUtils.isEmpty(paramsArgsValue)) {
      return null;
    }

    // Positions of parameters carrying CheckSignParam; if any exist only those are signed,
    // otherwise every parameter is.
    Map<Integer, Boolean> isCheckSignParamMap = new HashMap<>();
    if (parameterAnnotations != null && parameterAnnotations.length > 0) {
      for (int i = 0; i < parameterAnnotations.length; i++) {
        //获取当前参数的所有注解
        Annotation[] annotations = parameterAnnotations[i];

        for (Annotation annotation : annotations) {
          //判断是否有CheckSignParam注解
          if (annotation instanceof CheckSignParam) {
            isCheckSignParamMap.put(i, true);
            break;
          }
        }
      }
    }
    //key:参数名（对象参数时为属性路径）；value：参数值
    Map<String, String> map = new HashMap<>();

    for (int i = 0; i < paramsArgsName.length; i++) {
      if (isCheckSignParamMap.size() > 0) {
        //判断是否有@CheckSignParam注解
        Boolean isCheckSignParam = isCheckSignParamMap.get(i);
        if (isCheckSignParam == null || !isCheckSignParam) {
          //无注解，跳出本次循环体
          continue;
        }
      }
      String name = paramsArgsName[i];
      Object value = paramsArgsValue[i];

      // Strings and basic types go in under the parameter name, and a null value as an empty
      // string. Objects add their flattened property paths instead, so the parameter name itself
      // does not appear.
      if (value == null) {
        map.put(name, "");
      } else if (isPrimitive(value.getClass())) {//如果是原始类型或String
        map.put(name, String.valueOf(value));
      } else if (ObjectUtil.isBasicType(value)) {//如果是class 是基础类型
        map.put(name, value.toString());
      } else {
        //解析对象中的所有属性
        Map<String, Object> beanMap = BeanUtil.beanToMap(value);
        // Nested objects turn into dotted paths, e.g. an argument with no="A1" and item {qty=2}
        // adds no=A1 and item.qty=2; object arguments sharing a path overwrite each other.
        Map<String, Object> flatMap = flattenMap(beanMap);
        //全部转换为String类型
        Map<String, String> toMap = flatMap.entrySet().stream().collect(Collectors.toMap(h -> h.getKey(), h -> ObjectUtil.toString(h.getValue())));
        map.putAll(toMap);
      }
    }

    //将所有请求参数排序
    TreeMap<String, String> treeMap = new TreeMap<>(map);
    // Read again so the signed string ends with the same header value that handlerCheckSign
    // checks.
    String signTimestampValue = getHeaderParam(signTimestampField);
    StringBuffer sb = new StringBuffer();
    // TreeMap sorts keys in natural String order, and each pair ends with &; e.g. id=7 and name=x
    // with timestamp 123 give id=7&name=x&signTimestamp=123 before hashing.
    treeMap.forEach((key,value) -> sb.append(key).append("=").append(value).append("&"));
    // With no pairs the string stays empty and the timestamp is left out.
    if (sb.length() > 0 ) {
      sb.append(signTimestampField).append("=").append(signTimestampValue);
    }
    String s = sb.toString();
    log.info(LocalDateTime.now() + " 加签参数：" + s);
    //MD5摘要后转换大写
    return MD5Utils.md5Hex(s, "UTF-8").toUpperCase();
  }

  public Map<String, Object> flattenMap(Map<String, Object> originalMap) {
    Map<String, Object> flatMap = new HashMap<>();
    flattenMapHelper("", originalMap, flatMap);
    return flatMap;
  }

  /**
   * Recurses into every value that is not null, a String or primitive, or a hutool basic type,
   * joining keys to the parent path with a dot; null leaves become empty strings.
   */
  private void flattenMapHelper(String currentPath, Map<String, Object> originalMap, Map<String, Object> flatMap) {
    for (Map.Entry<String, Object> entry : originalMap.entrySet()) {
      String key = entry.getKey();
      Object value = entry.getValue();
      //拼接属性名称
      String newKey = currentPath.isEmpty() ? key : currentPath + "." + key;

      if (value == null) {
        flatMap.put(newKey, "");
      } else if (isPrimitive(value.getClass())) {
        flatMap.put(newKey, value);
      } else if (ObjectUtil.isBasicType(value)) {
        flatMap.put(newKey, value);
      } else {
        Map<String, Object> beanMap = BeanUtil.beanToMap(value);
        flattenMapHelper(newKey, beanMap, flatMap);
      }
    }
  }

  /**
   * Boxed values such as Integer fail this test and are caught by the isBasicType check that
   * follows.
   */
  private boolean isPrimitive(Class<?> clazz) {
    if (clazz.isPrimitive() || clazz == String.class) {
      return true;
    }
    return false;
  }

  /**
   * 判断时间戳是否超过一分钟
   *
   * @param timestampStr
   * @return
   */
  public static boolean verifyTimestamp(String timestampStr) {
    // Both values are epoch milliseconds and the gap is taken in absolute value, so stamps
    // slightly ahead also pass; with now at 100000, 40001 passes (gap 59999) and 40000 fails (gap
    // 60000). A non-numeric header throws NumberFormatException.
    Timestamp timestamp = Timestamp.valueOf(LocalDateTime.now());
    long nowTimestamp = timestamp.getTime();
    long oldTimestamp = Long.parseLong(timestampStr);
    long differValue = Math.abs(nowTimestamp - oldTimestamp);
    //相距超过超过一分钟
    if (differValue >= 60000L) {
      return false;
    }
    return true;
  }

  /**
   * 获取请求头参数
   *
   * @return
   */
  public static String getHeaderParam(String paramName) {

    // Gives an empty string when no request is bound and null when the header is absent; callers
    // treat both as missing through StringUtils.isEmpty.
    String paramValue = "";
    //获取request请求
    ServletRequestAttributes servletRequestAttributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
    if (AssertUtil.isNotEmpty(servletRequestAttributes)) {
      HttpServletRequest request = servletRequestAttributes.getRequest();
      paramValue = request.getHeader(paramName);
    }

    return paramValue;
  }

}
