/*
 * Spring calls setApplicationContext when it creates this bean, storing the context in a static
 * field that the static getters read afterwards.
 */
package cn.com.elbera.ofa.common.utils;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Static access to the application context, for code that is not a bean. The context is null
 * until this bean has been created.
 */
@Component
public class SpringContextUtil implements ApplicationContextAware {

    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) {
        // Writing a static field from an instance method is how code outside Spring reaches beans;
        // tests also call this with a context, or with null to clear it.
        SpringContextUtil.applicationContext = context;
    }

    public static ApplicationContext getApplicationContext() {
        return applicationContext;
    }

    public static <T> T getBean(Class<T> type) {
        // If called before the context is set, this throws NullPointerException, and getBean by
        // name does the same.
        return applicationContext.getBean(type);
    }

    public static <T> T getBean(String name, Class<T> type) {
        return applicationContext.getBean(name, type);
    }

}
