/*
 * Sends SMS through the library service from MessageService and checks both ends: the gateway that
 * got the message, found by path and content through StandIns.received, and the send log or async
 * request recorded by ofa-admin. Organisation ids pick the gateway from ofa-admin's
 * per-organisation config (1 sms, 2 masSms, 3 cucc, per the CSV rows). A null id falls back to the
 * signed-in user's organisation or to the configured smsType, and an unknown id falls back to the
 * default. Tests that change shared properties restore them in finally blocks, so later tests see
 * the configured accounts.
 */
package cn.com.elbera.ofa.example;

import static cn.com.elbera.ofa.example.StandIns.map;
import static cn.com.elbera.ofa.example.StandIns.received;
import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.com.elbera.ofa.common.config.SMSServiceConfig;
import cn.com.elbera.ofa.common.model.dto.SmsDto;
import cn.com.elbera.ofa.common.model.dto.UserInfoDto;
import cn.com.elbera.ofa.common.service.impl.MessageService;
import cn.com.elbera.ofa.common.utils.OfaProperties;
import cn.com.elbera.ofa.common.utils.UserInfoHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * SMS through the library's ISmsService: the gateway stand-ins (stubs/sms-gateway) accept only what
 * is encrypted and signed right, ofa-admin (stubs/ofa-admin) gives each organisation's SMS config and
 * keeps the send logs.
 */
@SpringBootTest
class SmsTest {

    private static final String GATEWAYS = "http://127.0.0.1:18201";
    private static final String PHONE = "13800000000";

    @Autowired
    private MessageService messageService;

    @Autowired
    private OfaProperties ofaProperties;

    @Value("${spring.cloud.discovery.client.simple.instances.ofa-admin[0].uri}")
    private String admin;

    @ParameterizedTest
    @CsvSource({"1, sms, /sms/send", "2, masSms, /sms/norsubmit", "3, cucc, /sms/submit"})
    void eachOrganisationsGatewayGetsTheSmsAndOfaAdminTheLog(long orgId, String gateway, String path) {
        // The plus sign, the space and %20 check that the content reaches the gateway unaltered by
        // URL encoding, and nanoTime makes it unique for the lookup.
        String content = "借阅到期提醒 a+b %20 " + System.nanoTime();
        assertTrue(send(orgId, content));

        Map<String, Object> sent = received(GATEWAYS, path, content);
        assertEquals(gateway, sent.get("gateway"));
        // Values rather than keys are checked, so the same assert fits all three gateways'
        // parameter names.
        assertThat(map(sent.get("received")).values()).contains(PHONE, content);
        Map<String, Object> log = map(received(admin, "/admin/messageServe/log", content).get("body"));
        assertEquals(orgId, ((Number) log.get("orgId")).longValue());
        assertEquals(PHONE, log.get("receivePhone"));
        // Status 0 marks a successful send, whereas the failing sends in SmsGatewayRulesTest log
        // status 1.
        assertEquals(0, log.get("status"));
    }

    @Test
    void withoutOrganisationTheConfiguredSmsTypeSends() {
        assertTrue(messageService.getSmsService().isHandle("sms"));
        String content = "默认网关 " + System.nanoTime();
        assertTrue(send(null, content));
        assertEquals("sms", received(GATEWAYS, "/sms/send", content).get("gateway"));

        // Changing smsType switches the null-organisation default to the cucc gateway for the next
        // send.
        ofaProperties.setSmsType("cucc");
        try {
            String cucc = "联通网关 " + System.nanoTime();
            assertTrue(send(null, cucc));
            assertEquals("cucc", received(GATEWAYS, "/sms/submit", cucc).get("gateway"));
        } finally {
            ofaProperties.setSmsType("sms");
        }
    }

    @Test
    void anOrganisationWithoutSmsConfigUsesTheDefaultAndNoOrganisationTheSignedInUsers() {
        String unknown = "无配置机构 " + System.nanoTime();
        // Organisation 99 has no SMS config at ofa-admin, so it goes to the default sms gateway.
        assertTrue(send(99L, unknown));
        assertEquals("sms", received(GATEWAYS, "/sms/send", unknown).get("gateway"));

        UserInfoDto user = new UserInfoDto();
        user.setOrgId(2L);
        // With no orgId the signed-in user's orgId of 2 is used, so masSms sends and the log
        // carries 2.
        UserInfoHolder.set(user);
        try {
            String content = "当前用户机构 " + System.nanoTime();
            assertTrue(send(null, content));
            assertEquals("masSms", received(GATEWAYS, "/sms/norsubmit", content).get("gateway"));
            assertEquals(2, map(received(admin, "/admin/messageServe/log", content).get("body")).get("orgId"));
        } finally {
            UserInfoHolder.remove();
        }
    }

    @Test
    void anOrganisationsConfigLeavesTheConfiguredAccountsAlone() {
        ofaProperties.getMasSms().setEcName("configured");
        try {
            assertTrue(send(2L, "机构配置 " + System.nanoTime()));
            // Sending with organisation 2's config must not overwrite the shared configured
            // ecName.
            assertEquals("configured", ofaProperties.getMasSms().getEcName());
        } finally {
            ofaProperties.getMasSms().setEcName("masEc");
        }
    }

    @Test
    void sendsForTwoOrganisationsAtOnceKeepTheirOwnAccounts() throws Exception {
        // The gateway now refuses the default account; organisation 1 has its own, right one.
        SMSServiceConfig.staticOfaProp.getSms().setPassword("refused");
        ExecutorService pool = Executors.newFixedThreadPool(8);
        try {
            List<Future<Boolean>> own = new ArrayList<>();
            List<Future<Boolean>> refused = new ArrayList<>();
            // Forty sends of each kind are interleaved on eight threads; if one send's account
            // leaked into another, a result would flip.
            for (int i = 0; i < 40; i++) {
                own.add(pool.submit(() -> send(1L, "机构一 " + System.nanoTime())));
                refused.add(pool.submit(() -> send(null, "默认账号 " + System.nanoTime())));
            }
            for (int i = 0; i < 40; i++) {
                assertTrue(own.get(i).get());
                assertFalse(refused.get(i).get());
            }
        } finally {
            pool.shutdown();
            // Restores the working password so later tests use a valid default account.
            SMSServiceConfig.staticOfaProp.getSms().setPassword("smspass");
        }
    }

    @Test
    void sendAsyncHandsTheSmsToOfaAdmin() {
        String content = "异步短信 " + System.nanoTime();
        // The async send is checked only by the request ofa-admin recorded, with the phone and
        // orgId in its body.
        assertTrue(messageService.getSmsService().sendAsync(sms(2L, content)));
        Map<String, Object> body = map(received(admin, "/admin/sms/send/asyncSms", content).get("body"));
        assertEquals(PHONE, body.get("phone"));
        assertEquals(2, body.get("orgId"));
    }

    private boolean send(Long orgId, String content) {
        return messageService.getSmsService().sendSync(sms(orgId, content));
    }

    private static SmsDto sms(Long orgId, String content) {
        SmsDto sms = new SmsDto();
        sms.setOrgId(orgId);
        sms.setPhone(PHONE);
        sms.setContent(content);
        return sms;
    }
}
