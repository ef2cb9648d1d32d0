/*
 * Runs MqServiceImpl against an empty Spring context. It checks that all four send methods return
 * quietly when no RocketMQ template bean is present.
 */
package cn.com.elbera.ofa.common.service.impl;

import static org.junit.jupiter.api.Assertions.assertNull;

import cn.com.elbera.ofa.common.utils.SpringContextUtil;

import org.junit.jupiter.api.Test;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.test.util.ReflectionTestUtils;

class MqServiceImplTest {

    @Test
    void withoutRocketMqSettingsTheCallsSendNothingAndDoNotFail() {
        GenericApplicationContext noRocketMq = new GenericApplicationContext();
        noRocketMq.refresh();
        new SpringContextUtil().setApplicationContext(noRocketMq);
        try {
            MqServiceImpl mqService = new MqServiceImpl();
            // The field is set by reflection because the service is created with new, outside
            // Spring's injection.
            ReflectionTestUtils.setField(mqService, "applicationName", "ofa-example");
            assertNull(mqService.getRocketMQTemPlate());
            mqService.send("topic:tag", "payload");
            mqService.sendOneWay("topic:tag", "payload");
            mqService.sendDefault("tag", "payload");
            mqService.sendOneWayDefault("tag", "payload");
        } finally {
            // finally resets the static context and closes it even when an assertion fails, so
            // later tests start with no context.
            new SpringContextUtil().setApplicationContext(null);
            noRocketMq.close();
        }
    }
}
