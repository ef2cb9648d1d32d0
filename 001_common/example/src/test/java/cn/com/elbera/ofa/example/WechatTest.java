/*
 * Checks that the WeChat message client and the admin client reach the ofa-admin service through
 * simple discovery, then reads back what that service recorded for each call. Every test sends a
 * text made unique with System.nanoTime(), so the record returned by received for that text
 * belongs to this run. Each record is read as a map with a "query" part and a "body" part. The
 * helper message() checks the orgId and token in the query and returns the single message in the
 * body list.
 */
package cn.com.elbera.ofa.example;

import static cn.com.elbera.ofa.example.StandIns.map;
import static cn.com.elbera.ofa.example.StandIns.received;
import static java.util.Collections.singletonList;
import static java.util.Collections.singletonMap;
import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.com.elbera.ofa.common.feign.AdminFeign;
import cn.com.elbera.ofa.common.feign.WechatMessageFeign;
import cn.com.elbera.ofa.common.model.dto.OfaMessageSaveDto;
import cn.com.elbera.ofa.common.model.dto.SendWeChatMessageDTO;
import cn.com.elbera.ofa.common.model.dto.SendWeChatMessageWithOpenIdDTO;
import cn.com.elbera.ofa.common.model.vo.RestData;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * WechatMessageFeign's three calls reach ofa-admin (stubs/ofa-admin) with the list as body and
 * orgId/token as query; a platform message goes there through AdminFeign.
 */
@SpringBootTest
class WechatTest {

    /**
     * The same token goes out on every WeChat call and is checked again in each recorded query.
     */
    private static final String TOKEN = "ofa-admin-token";

    @Autowired
    private WechatMessageFeign wechatMessageFeign;

    @Autowired
    private AdminFeign adminFeign;

    /**
     * Base URI of the first ofa-admin instance in the simple discovery config; received looks up
     * recorded requests there.
     */
    @Value("${spring.cloud.discovery.client.simple.instances.ofa-admin[0].uri}")
    private String admin;

    @Test
    void theThreeCallsReachOfaAdmin() {
        // The nanoTime suffix keeps the text unique, so a record left by an earlier run cannot
        // match it.
        String text = "图书到期提醒 " + System.nanoTime();
        RestData sent = wechatMessageFeign.sendWeChatMessage(singletonList(
                new SendWeChatMessageDTO().setRdid("1001").setKeyValArr(singletonMap("first", text))), 1L, TOKEN);
        RestData sentByOpenId = wechatMessageFeign.sendWeChatMessageByOpenId(singletonList(
                new SendWeChatMessageWithOpenIdDTO().setOpenId("openid-1001").setKeyValArr(singletonMap("first", text))), 1L, TOKEN);
        assertEquals(200, sent.getCode());
        assertEquals(200, sentByOpenId.getCode());
        // message() also checks the query, so this line covers the body list, the orgId and the
        // token of the call.
        assertEquals("1001", message(received(admin, "/ofaWechatMessageConfig/sendWeChatMessage", text)).get("rdid"));
        assertEquals("openid-1001", message(received(admin, "/ofaWechatMessageConfig/sendWeChatMessageByOpenId", text)).get("openId"));

        // The stub's answer comes back as data, so this checks the return path as well as the
        // request.
        RestData openId = wechatMessageFeign.getOpenIdByUnionId(1L, "union-1001", TOKEN);
        assertEquals("openid-1001", openId.getData());
        // Query values are recorded as strings, so the long 1L orgId is compared as "1".
        Map<String, Object> query = map(received(admin, "/ofaWechatMessageConfig/getOpenIdByUnionId", "union-1001").get("query"));
        assertEquals("1", query.get("orgId"));
        assertEquals(TOKEN, query.get("token"));
    }

    @Test
    void aBuiltMessageGoesOutWithItsDefaults() {
        String title = "到期提醒 " + System.nanoTime();
        // Only title, content and msgType are set; the asserts below check the values the builder
        // fills in for the other fields.
        adminFeign.sendOfaMessage(OfaMessageSaveDto.builder().title(title).content("请归还")
                .msgType(OfaMessageSaveDto.MsgType.NOTICE).build());
        Map<String, Object> body = map(received(admin, "/admin/ofaMessage", title).get("body"));
        assertEquals("INTRA_SITE", body.get("tipType"));
        assertEquals("NORMAL", body.get("warnType"));
        // The expected 4.5 is boxed to a Double, so the recorded number must be a Double equal to
        // 4.5.
        assertEquals(4.5, body.get("duration"));
        assertEquals("ONCE_TIME", body.get("promptFrequency"));
    }

    /** The one message of the recorded body, after checking the call's orgId and token. */
    private static Map<String, Object> message(Map<String, Object> record) {
        // The orgId was sent as 1L and arrives in the query as the string "1".
        assertEquals("1", map(record.get("query")).get("orgId"));
        assertEquals(TOKEN, map(record.get("query")).get("token"));
        return map(((List<?>) record.get("body")).get(0));
    }
}
