/*
 * Builds AdminFeign fallbacks through Hystrix's FallbackFactory, which, unlike a fixed fallback
 * bean, receives the Throwable that made the remote call fail. create logs the cause's message,
 * prints its stack trace, and then returns an anonymous AdminFeign. Each method of that client
 * returns a new RestData with code -1 and the same messages AdminFallBack uses. The cause is only
 * logged and no method sees it, so callers get the same reply whether the call timed out, was
 * refused or hit an open circuit.
 */
package cn.com.elbera.ofa.common.feign.fallback;

import cn.com.elbera.ofa.common.enums.ResultStateEnum;
import cn.com.elbera.ofa.common.feign.AdminFeign;
import cn.com.elbera.ofa.common.feign.model.dto.OfaOrgWatermarkConfigDTO;
import cn.com.elbera.ofa.common.feign.model.dto.OfaUserSearchDto;
import cn.com.elbera.ofa.common.feign.model.dto.SaveMessageLogDto;
import cn.com.elbera.ofa.common.model.dto.OfaMessageSaveDto;
import cn.com.elbera.ofa.common.model.dto.SmsDto;
import cn.com.elbera.ofa.common.model.dto.UserInfoDto;
import cn.com.elbera.ofa.common.model.dto.UserLogDto;
import cn.com.elbera.ofa.common.model.vo.RestData;

import feign.hystrix.FallbackFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * AdminFeign 熔断降级工厂
 */
@Component
public class AdminFallBackFactory implements FallbackFactory<AdminFeign> {

    /**
     * One static logger serves every create call, so each failure is logged at error level under
     * this class name.
     */
    private final static Logger log = LoggerFactory.getLogger(AdminFallBackFactory.class);

    @Override
    public AdminFeign create(Throwable throwable) {
        // Only the message is logged here. For exceptions without a message it prints as "null",
        // and the next line supplies the full trace.
        log.error("调用AdminFeign失败，msg：{}", throwable.getMessage());
        // Writes the trace to standard error outside slf4j, so it does not follow the logging
        // configuration.
        throwable.printStackTrace();
        // A new anonymous client is built for each failure; it holds no state, so any instance
        // gives the same replies.
        return new AdminFeign() {

            @Override
            public RestData getUserInfo(String token) {
                return new RestData(-1, "获取用户信息失败");
            }

            @Override
            public RestData<UserInfoDto> checkOfaToken(String token) {
                return new RestData(-1, "校验token失败");
            }

            @Override
            public RestData userPermission(Long userId) {
                return new RestData(-1, "获取用户权限失败");
            }

            @Override
            public RestData getAllPermission() {
                return new RestData(-1, "获取权限列表失败");
            }

            @Override
            public RestData userInfoAndPassword(Long id) {
                return new RestData(-1, "获取用户信息失败");
            }

            @Override
            public RestData getOrgCode(Long orgId) {
                // The message matches AdminFallBack.getOrgCode, so callers see identical text
                // whichever fallback style the client is wired to.
                return new RestData(-1,"获取租户编号失败");
            }

            @Override
            public RestData saveUserLog(UserLogDto userLogDto) {
                return new RestData(-1, "发送用户行为日志失败");
            }

            /**
             * 获取第三方配置信息
             * @param id
             * @return
             */
            @Override
            public RestData getAuthConfig(Long id) {
                return new RestData(-1, "获取第三方配置信息失败");
            }

            /**
             * 同步发送短信
             *
             * @param smsDto
             * @return
             */
            @Override
            public RestData sendSyncSms(SmsDto smsDto) {
                return new RestData(-1, "同步发送短信失败!");
            }

            /**
             * 异步发送短信
             *
             * @param smsDto
             * @return
             */
            @Override
            public RestData sendAsyncSms(SmsDto smsDto) {
                return new RestData(-1, "发送短信失败!");
            }

            /**
             * 统一消息平台发送消息
             *
             * @return
             */
            @Override
            public RestData sendOfaMessage(OfaMessageSaveDto message) {
                return new RestData(-1, "发送消息失败!");
            }

            @Override
            public RestData<String> getToken(String userId) {
                return new RestData(-1, "获取登录用户token失败");
            }

            @Override
            public RestData getOfaUserList(OfaUserSearchDto search) {
                return new RestData(-1, "查询用户列表失败!");
            }

            @Override
            public RestData checkOrgId(Long orgId) {
                return new RestData(-1, "查询是否为总分馆失败");
            }

            @Override
            public RestData<OfaOrgWatermarkConfigDTO> getWatermarkConfig(Long orgId) {
                return new RestData(-1, "获取租户的水印配置失败");
            }

            @Override
            public RestData checkOfaAdminAuth(Long userId, Long orgId,String userName) {
                // As in getSmsConfig below, the text comes from ResultStateEnum and so stays in
                // step with that enum.
                return new RestData(-1, ResultStateEnum.SUBSYSTEM_AUTH_FAILED.getMessage());
            }

            @Override
            public RestData getSmsConfig(Long orgId) {
                return new RestData(-1, ResultStateEnum.SMS_CONFIG_FAILED.getMessage());
            }

            @Override
            public RestData saveMessageLog(SaveMessageLogDto logDto) {
                // The log DTO is ignored, so a failed save is reported only through this -1 reply.
                return new RestData(-1, "保存短信日志失败!");
            }
        };
    }
}
