/*
 * Supplies fixed failure replies for every AdminFeign call, so a caller whose remote admin request
 * fails gets a RestData with code -1 and a short message instead of an exception. No method reads
 * its arguments or keeps state. Each method just builds a new RestData holding only the code and
 * message, so callers must check the code before reading any data. Two methods take their message
 * from ResultStateEnum rather than a literal, so editing those enum constants changes the text
 * callers see here.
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
import cn.com.elbera.ofa.common.model.vo.OfaSmsConfigVO;
import cn.com.elbera.ofa.common.model.vo.RestData;

import org.springframework.stereotype.Component;

/**
 * AdminFeign熔断降级处理类
 */
@Component
public class AdminFallBack implements AdminFeign {
    /**
     * Uses the same code and message as userInfoAndPassword, so the reply alone does not show
     * which of the two user lookups failed.
     */
    @Override
    public RestData getUserInfo(String token) {
        return new RestData(-1, "获取用户信息失败");
    }

    @Override
    public RestData<UserInfoDto> checkOfaToken(String token) {
        // The UserInfoDto type is only declared: no user data is put into the reply, so a caller
        // must check the -1 code before reading the payload after a failed token check.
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
        return new RestData(-1, "获取租户编号失败");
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
        // Synchronous and asynchronous SMS failures both use -1 and differ only in their message
        // text.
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
        // The message comes from SUBSYSTEM_AUTH_FAILED instead of a literal, so it follows
        // whatever text that enum constant holds.
        return new RestData(-1, ResultStateEnum.SUBSYSTEM_AUTH_FAILED.getMessage());
    }

    @Override
    public RestData<OfaSmsConfigVO> getSmsConfig(Long orgId) {
        return new RestData(-1, ResultStateEnum.SMS_CONFIG_FAILED.getMessage());
    }

    @Override
    public RestData saveMessageLog(SaveMessageLogDto logDto) {
        // Like the other methods, this one does not retry and does not keep the log DTO it was
        // given, so that log entry is not saved.
        return new RestData(-1, "保存短信日志失败!");
    }
}
