/*
 * Applies an HTML escape or unescape either to one string or, in place, to the String fields of an
 * application object. Both public methods pass their converter to one reflective routine. Example:
 * a field holding a<b becomes a&lt;b after escaping and a<b again after unescaping.
 */
package cn.com.elbera.ofa.common.utils;

import cn.hutool.core.util.ReflectUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.UnaryOperator;

import org.springframework.web.util.HtmlUtils;

public class EscapeUtil {

    /**
     * HTML-escapes {@code < > & " '}. A String gives its escaped copy; for any other object of an
     * application class, its own and inherited non-static, non-final String fields are escaped in
     * place (nested objects are not visited) and the same object is returned. null and JDK types
     * (numbers, collections...) are returned as they are.
     */
    public static Object htmlEscapeByReflect(Object obj) {
        return convert(obj, value -> HtmlUtils.htmlEscape(value, "UTF-8"));
    }

    /**
     * Reverse of {@link #htmlEscapeByReflect(Object)}, on the same strings and fields.
     */
    public static Object htmlUnescapeByReflect(Object obj) {
        return convert(obj, HtmlUtils::htmlUnescape);
    }

    private static Object convert(Object obj, UnaryOperator<String> converter) {
        if (obj instanceof String) {
            return converter.apply((String) obj);
        }
        // A null class loader marks a bootstrap class, so JDK types such as Integer or ArrayList
        // are returned without being touched.
        if (obj == null || obj.getClass().getClassLoader() == null) {
            return obj;
        }
        // getFields also returns superclass fields, which is how inherited String fields get
        // converted too.
        for (Field field : ReflectUtil.getFields(obj.getClass())) {
            int modifiers = field.getModifiers();
            // Static fields are shared by every instance, so they are skipped; only per-object,
            // non-final String fields are rewritten.
            if (field.getType() == String.class && !Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
                String value = (String) ReflectUtil.getFieldValue(obj, field);
                // A null field stays null and is never passed to the converter.
                if (value != null) {
                    ReflectUtil.setFieldValue(obj, field, converter.apply(value));
                }
            }
        }
        return obj;
    }

}
