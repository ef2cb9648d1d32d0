/*
 * Checks how RestException resolves its message. The message source's text for the state's code
 * wins when it exists; otherwise the enum's own text is used with the arguments filled in. A last
 * test checks that every state code is unique.
 */
package cn.com.elbera.ofa.common.exception;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.com.elbera.ofa.common.enums.ResultStateEnum;
import cn.com.elbera.ofa.common.utils.SpringContextUtil;

import java.util.Arrays;
import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.StaticApplicationContext;

class RestExceptionTest {

    @AfterEach
    void clearContext() {
        // Clearing the static context after each test keeps one test's message source from
        // reaching the next.
        new SpringContextUtil().setApplicationContext(null);
    }

    @Test
    void untranslatedCodeFallsBackToTheEnumText() {
        RestException e = new RestException(ResultStateEnum.ID_NOT_FIND, 7);
        assertEquals(10012, e.getCode());
        // With no context, ID_NOT_FIND and the argument 7 give code 10012 and the enum text with
        // the id filled in.
        assertEquals("id:7，不存在", e.getMsg());
        assertEquals("重复提交！", new RestException(-1, "重复提交！").getMessage());
    }

    @Test
    void translatedCodeWinsOverTheEnumText() {
        StaticApplicationContext context = new StaticApplicationContext();
        // The message is registered under Locale.getDefault(), which is what LocaleContextHolder
        // returns outside a request, so the lookup finds it.
        context.getStaticMessageSource().addMessage("10012", Locale.getDefault(), "no record {0}");
        context.refresh();
        new SpringContextUtil().setApplicationContext(context);

        assertEquals("no record 7", new RestException(ResultStateEnum.ID_NOT_FIND, 7).getMsg());
    }

    @Test
    void everyStateHasItsOwnCode() {
        // distinct().count() equals the number of states only when no two states share a code.
        assertEquals(ResultStateEnum.values().length,
                Arrays.stream(ResultStateEnum.values()).mapToInt(ResultStateEnum::getCode).distinct().count());
    }
}
