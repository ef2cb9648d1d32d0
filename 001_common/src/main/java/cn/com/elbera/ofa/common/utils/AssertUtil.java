/*
 * Thin wrapper over Spring's ObjectUtils emptiness test, so strings, arrays, collections, maps and
 * Optionals are all checked through one call.
 */
package cn.com.elbera.ofa.common.utils;

import org.springframework.util.ObjectUtils;

public class AssertUtil {

    /**
     * Empty means null, a zero-length string, an array, collection or map without elements, or an
     * absent Optional. A string of spaces is not empty; any other object is never empty.
     */
    public static boolean isEmpty(Object obj) {
        return ObjectUtils.isEmpty(obj);
    }

    public static boolean isNotEmpty(Object obj) {
        return !isEmpty(obj);
    }

}
