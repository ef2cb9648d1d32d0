/*
 * Static shortcut that builds a new instance of a target class and fills its matching properties
 * through hutool's BeanUtil.
 */
package cn.com.elbera.ofa.common.utils;

import cn.hutool.core.bean.BeanUtil;

public class BeanUtils {

    /**
     * Creates a target with its no-arg constructor and copies the same-name properties of source
     * into it (shallow copy). A null source gives null.
     */
    public static <T> T copyProperties(Object source, Class<T> target) {
        return BeanUtil.copyProperties(source, target);
    }

}
