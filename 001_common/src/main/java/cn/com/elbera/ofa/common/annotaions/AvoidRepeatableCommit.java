/*
 * Runtime marker for methods that refuse a repeat of the same request for timeout milliseconds,
 * 2000 by default.
 */
package cn.com.elbera.ofa.common.annotaions;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Documented
@Target(ElementType.METHOD)
public @interface AvoidRepeatableCommit {

    /**
     * 有效期，毫秒
     * @return
     */
    long timeout() default 2000L;
}
