package cn.com.elbera.ofa.common.annotaions;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 防止xss攻击
 */
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Target(ElementType.METHOD)
public @interface XssEscape {
  /**
   * 转译jsonBody
   * @return
   */
  boolean escape() default true;

  /**
   * 去转译
   * @return
   */
  boolean unescape() default false;
}
