package cn.com.elbera.ofa.common.annotaions;

import cn.com.elbera.ofa.common.enums.Algorithm;
import cn.com.elbera.ofa.common.service.ICryptoService;
import cn.com.elbera.ofa.common.service.impl.DefaultCryptoServiceImpl;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 加密字段标识
 */
@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER, ElementType.FIELD,ElementType.ANNOTATION_TYPE,ElementType.METHOD })
public @interface EncryptColumn {

  /**
   * 自定义字段数组
   *
   */
  String[] fields() default {};

  /**
   * 加密密钥
   *
   */
  String key() default "";

  /**
   * 加密算法
   *
   */
  Algorithm algorithm() default Algorithm.SM4;
  /**
   * 自定义 ICrypto实例
   *
   */
  Class<? extends ICryptoService> iCrypto() default DefaultCryptoServiceImpl.class;

  /**
   * 是否对解密失败的数据返回原文本
   *
   */
  boolean decryptReturnOriginal() default false;

}
