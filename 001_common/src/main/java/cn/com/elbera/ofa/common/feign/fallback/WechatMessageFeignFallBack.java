/*
 * Hystrix fallback factory for WechatMessageFeign: when a remote call fails, create logs the
 * cause's message and stack trace, then returns an anonymous client whose three methods each
 * return code -1 with a message. The message lists, org id, union id and token passed in are all
 * ignored, so nothing is queued or retried. Both send methods share one message, so only the
 * calling code knows whether the openId variant failed.
 */
package cn.com.elbera.ofa.common.feign.fallback;

import cn.com.elbera.ofa.common.feign.WechatMessageFeign;
import cn.com.elbera.ofa.common.model.dto.SendWeChatMessageDTO;
import cn.com.elbera.ofa.common.model.dto.SendWeChatMessageWithOpenIdDTO;
import cn.com.elbera.ofa.common.model.vo.RestData;

import feign.hystrix.FallbackFactory;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 微信公众号回退工厂
 */
@Component
public class WechatMessageFeignFallBack implements FallbackFactory<WechatMessageFeign> {

    private final static Logger log = LoggerFactory.getLogger(WechatMessageFeignFallBack.class);

    @Override
    public WechatMessageFeign create(Throwable throwable) {
        // Only the message is logged; printStackTrace on the next line writes the full trace to
        // standard error, outside slf4j.
        log.error("调用WechatMessageFeign失败，msg：{}", throwable.getMessage());
        throwable.printStackTrace();
        return new WechatMessageFeign() {
            /**
             * 发送微信消息
             *
             * @param dto        发送消息列表
             * @param orgId      租户id
             * @param token      令牌
             * @return
             */
            @Override
            public RestData sendWeChatMessage(List<SendWeChatMessageDTO> dto, Long orgId, String token) {
                return new RestData(-1, "发送微信消息失败");
            }

            /**
             * 通过openId发送微信消息
             * @param dto
             * @param orgId
             * @param token
             * @return
             */
            @Override
            public RestData sendWeChatMessageByOpenId(List<SendWeChatMessageWithOpenIdDTO> dto, Long orgId, String token) {
                return new RestData (-1, "发送微信消息失败");
            }

            /**
             * 通过unionId获取openId
             * @param orgId
             * @param unionId
             * @param token
             * @return
             */
            @Override
            public RestData getOpenIdByUnionId(Long orgId, String unionId, String token) {
                // The -1 reply carries no openId, so callers must check the code before reading
                // the data.
                return new RestData(-1,"获取微信粉丝Openid失败");
            }
        };
    }
}
