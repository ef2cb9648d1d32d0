package cn.com.elbera.ofa.common.annotaions;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 自定义日志注解
 */
@Documented
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface SysLog {

  /**
   * 操作内容
   */
  String value();

  /**
   * 操作模块
   */
  String module() default "";
  /**
   * 操作终端类型
   */
  SysType sysType() default SysType.PC;
   /**
   * 系统名称
   */
  String appName() default "综合管理平台";

}
