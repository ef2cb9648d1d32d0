/*
 * Runtime field marker for a value shown as a radio button; example holds optional sample text and
 * is empty by default.
 */
package cn.com.elbera.ofa.common.annotaions.acl;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 单选按钮属性
 *
 */
@Documented
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface RadioProperty {
  String example() default "";
}
