/*
 * Looks up localized message text in the context's messageSource bean, which it reaches statically
 * through SpringContextUtil. The overload without a locale takes it from LocaleContextHolder and
 * delegates to the locale overload, so both share one lookup and one fallback.
 */
package cn.com.elbera.ofa.common.utils;

import java.util.Locale;

import org.springframework.context.ApplicationContext;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.context.support.AbstractApplicationContext;

public class I18nUtil {

    /**
     * Text of key in the current locale (the request's, or the default one outside a request),
     * with {0}, {1}... replaced by args.
     */
    public static String getString(String key, Object... args) {
        return getString(LocaleContextHolder.getLocale(), key, args);
    }

    /**
     * Text of key from the messageSource bean. The key itself is returned when no text exists for
     * it, or when there is no application context or messageSource yet (start-up, plain tests).
     */
    public static String getString(Locale locale, String key, Object... args) {
        ApplicationContext context = SpringContextUtil.getApplicationContext();
        if (context == null || !context.containsBean(AbstractApplicationContext.MESSAGE_SOURCE_BEAN_NAME)) {
            return key;
        }
        MessageSource messageSource = context.getBean(AbstractApplicationContext.MESSAGE_SOURCE_BEAN_NAME, MessageSource.class);
        // With a null default message, a missing key yields null rather than an exception, and the
        // next line turns that null into the key. Example: the key 10012 stored as "no record
        // {0}", looked up with argument 7, gives "no record 7".
        String message = messageSource.getMessage(key, args, null, locale);
        return message == null ? key : message;
    }

}
