package cn.com.elbera.ofa.common.annotaions;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 文件类型校验
 */
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Target(ElementType.METHOD)
public @interface FileTypeValid {

  /**
   * 接受文件拓展名
   * @return
   */
  String[] acceptType() default {};
}
