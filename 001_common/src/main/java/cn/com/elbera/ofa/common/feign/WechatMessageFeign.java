package cn.com.elbera.ofa.common.feign;

import cn.com.elbera.ofa.common.feign.fallback.WechatMessageFeignFallBack;
import cn.com.elbera.ofa.common.model.dto.SendWeChatMessageDTO;
import cn.com.elbera.ofa.common.model.dto.SendWeChatMessageWithOpenIdDTO;
import cn.com.elbera.ofa.common.model.vo.RestData;

import java.util.List;

import javax.validation.Valid;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * @description: 微信消息调用
 */
@FeignClient(value = "ofa-admin",contextId = "adminWechatMessageFeign", fallbackFactory = WechatMessageFeignFallBack.class)
public interface WechatMessageFeign {

    /**
     * 微信消息发送接口
     */
    @PostMapping(value = "/ofaWechatMessageConfig/sendWeChatMessage")
    RestData sendWeChatMessage(@RequestBody @Valid List<SendWeChatMessageDTO> messages, @RequestParam Long orgId, @RequestParam String token);

    /**
     * The list is sent as the JSON body, while orgId and token go as query parameters. contextId
     * keeps this client distinct from the other ofa-admin clients.
     */
    @PostMapping(value = "/ofaWechatMessageConfig/sendWeChatMessageByOpenId")
    RestData sendWeChatMessageByOpenId(@RequestBody @Valid List<SendWeChatMessageWithOpenIdDTO> messages, @RequestParam Long orgId, @RequestParam String token);

    /**
     * 获取openId
     */
    @GetMapping("/ofaWechatMessageConfig/getOpenIdByUnionId")
    RestData getOpenIdByUnionId(@RequestParam Long orgId, @RequestParam String unionId, @RequestParam String token);

}
