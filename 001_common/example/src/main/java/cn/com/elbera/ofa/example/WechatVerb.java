/*
 * Turns the arguments into one call of the WeChat Feign client and prints the RestData it returns.
 * For every form, args[1] is the token and args[2] the org id; args[0] picks the call.
 */
package cn.com.elbera.ofa.example;

import cn.com.elbera.ofa.common.feign.WechatMessageFeign;
import cn.com.elbera.ofa.common.model.dto.SendWeChatMessageDTO;
import cn.com.elbera.ofa.common.model.dto.SendWeChatMessageWithOpenIdDTO;
import cn.com.elbera.ofa.common.model.vo.RestData;

import java.util.Collections;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * {@code wechat send <token> <orgId> <rdid> <text>}, {@code wechat sendByOpenId <token> <orgId> <openId> <text>}
 * or {@code wechat openId <token> <orgId> <unionId>}: one call of WechatMessageFeign to ofa-admin,
 * which sends the template message (text as its "first" value) or looks up the follower's openId.
 */
@Component("wechat")
public class WechatVerb implements Verb {

    @Autowired
    private WechatMessageFeign wechatMessageFeign;

    @Override
    public void run(String... args) {
        // Parsed first, so a non-numeric org id throws before any remote call.
        Long orgId = Long.valueOf(args[2]);
        RestData result;
        if ("openId".equals(args[0])) {
            // The argument order here differs from the send calls: org id, union id, then token.
            result = wechatMessageFeign.getOpenIdByUnionId(orgId, args[3], args[1]);
        } else if ("sendByOpenId".equals(args[0])) {
            SendWeChatMessageWithOpenIdDTO message = new SendWeChatMessageWithOpenIdDTO().setOpenId(args[3]).setKeyValArr(first(args[4]));
            result = wechatMessageFeign.sendWeChatMessageByOpenId(Collections.singletonList(message), orgId, args[1]);
        } else {
            // Any first argument other than openId or sendByOpenId, including send, sends by
            // reader id.
            SendWeChatMessageDTO message = new SendWeChatMessageDTO().setRdid(args[3]).setKeyValArr(first(args[4]));
            result = wechatMessageFeign.sendWeChatMessage(Collections.singletonList(message), orgId, args[1]);
        }
        System.out.println("wechat " + args[0] + ": " + result);
    }

    /**
     * Builds the template data: a single immutable entry named first that holds the text.
     */
    private static Map<String, String> first(String text) {
        return Collections.singletonMap("first", text);
    }
}
