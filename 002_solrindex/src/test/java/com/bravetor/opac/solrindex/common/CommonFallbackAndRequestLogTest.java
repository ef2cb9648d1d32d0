/*
 * Checks two behaviours of the shared library when ofa-admin and tcc-user-center resolve to port 1
 * and print.request is on. The first test calls one method on each Feign client and expects each
 * to return its fallback RestData: code -1 and a fixed description per client, compared by
 * assertFallback. The second test sends a request through MockMvc and reads standard output,
 * captured by OutputCaptureExtension, for the full request line and the following cost line. Both
 * tests run in one Spring context built from the properties above.
 */
package com.bravetor.opac.solrindex.common;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import cn.com.elbera.ofa.common.feign.AdminFeign;
import cn.com.elbera.ofa.common.feign.ClientUserFeign;
import cn.com.elbera.ofa.common.feign.MailFeign;
import cn.com.elbera.ofa.common.feign.WechatMessageFeign;
import cn.com.elbera.ofa.common.model.dto.JavaMailDto;
import cn.com.elbera.ofa.common.model.vo.RestData;

import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.test.web.servlet.MockMvc;

/**
 * ofa-admin and tcc-user-center found at a port where nothing listens, and print.request=true.
 */
@SpringBootTest(properties = {
        "spring.cloud.discovery.client.simple.instances.ofa-admin[0].uri=http://127.0.0.1:1",
        "spring.cloud.discovery.client.simple.instances.tcc-user-center[0].uri=http://127.0.0.1:1",
        "print.request=true"})
@AutoConfigureMockMvc
@ExtendWith(OutputCaptureExtension.class)
class CommonFallbackAndRequestLogTest {

    @Autowired
    AdminFeign adminFeign;
    @Autowired
    ClientUserFeign clientUserFeign;
    @Autowired
    MailFeign mailFeign;
    @Autowired
    WechatMessageFeign wechatMessageFeign;

    @Test
    void fallbacksAnswerWhenTheServiceIsDown() {
        // Nothing answers on port 1, so the call fails and the client's fallback supplies the
        // result instead of an exception reaching the test.
        assertFallback(adminFeign.checkOfaToken("ofa-admin-token"), "校验token失败");
        assertFallback(clientUserFeign.getUserInfo("tcc-client-token"), "获取用户信息异常");
        assertFallback(mailFeign.sendSimpleMailToMq(new JavaMailDto()), "远程调用邮件发送服务失败");
        assertFallback(wechatMessageFeign.sendWeChatMessage(Collections.emptyList(), 1L, "ofa-admin-token"), "发送微信消息失败");
    }

    // Only code and desc are compared; the fallback's data is not checked, so any value there
    // passes.
    private static void assertFallback(RestData<?> result, String desc) {
        assertThat(result.getCode()).isEqualTo(-1);
        assertThat(result.getDesc()).isEqualTo(desc);
    }

    @Autowired
    MockMvc mvc;

    @Test
    void fullRequestIsLogged(CapturedOutput output) throws Exception {
        // The servlet path is set by hand because MockMvc leaves it empty. Parameter c carries two
        // values so the log can be checked to join them.
        mvc.perform(get("/test/common/echo").servletPath("/test/common/echo").param("c", "3000", "3001").header("X-C", "c3000"))
                .andExpect(status().isOk());
        // Expected format: each parameter as name=values with the values comma-joined, then a
        // trailing comma, so c=3000,3001 becomes "c=3000,3001,". The GET has no body, so [body]:
        // is empty, and the one header appears as X-C=c3000 followed by a comma.
        assertThat(output.getOut()).contains("[request] [method]:GET [path]:/test/common/echo [params]:c=3000,3001, [body]: [header]:X-C=c3000,")
                .contains("[response] [cost]:");
    }
}
