/*
 * Checks I18nUtil.getString, which reads messages through the application context that
 * SpringContextUtil keeps in shared static state. With no context the key comes back unchanged;
 * with one, arguments are formatted into the registered text, and an unregistered key still comes
 * back as itself even when arguments are given.
 */
package cn.com.elbera.ofa.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.StaticApplicationContext;

class I18nUtilTest {

    @AfterEach
    void clearContext() {
        // Clears the shared context so the next test starts without one.
        new SpringContextUtil().setApplicationContext(null);
    }

    @Test
    void withoutContextTheKeyIsReturned() {
        assertEquals("10003", I18nUtil.getString("10003"));
        assertEquals("10009", I18nUtil.getString("10009", "name"));
        assertEquals("重复提交！", I18nUtil.getString(Locale.ENGLISH, "重复提交！"));
    }

    @Test
    void messageSourceTextOrTheKey() {
        StaticApplicationContext context = new StaticApplicationContext();
        context.getStaticMessageSource().addMessage("10009", Locale.getDefault(), "缺少参数{0}");
        // The context must be refreshed before it can serve messages.
        context.refresh();
        new SpringContextUtil().setApplicationContext(context);

        assertEquals("缺少参数name", I18nUtil.getString(Locale.getDefault(), "10009", "name"));
        assertEquals("10015", I18nUtil.getString(Locale.getDefault(), "10015", "name"));
        assertEquals("10003", I18nUtil.getString("10003"));
    }

}
