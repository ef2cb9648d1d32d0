/*
 * Declares a Feign HTTP client for the ofa-admin service. Each method maps to one endpoint there,
 * with path and query parameters built from its annotations, and each reply is decoded into
 * RestData. contextId keeps this client's bean apart from the other clients that target the same
 * service. AdminFallBackFactory supplies the fallback for failed calls, and because it is a
 * factory it receives the failure's cause.
 */
package cn.com.elbera.ofa.common.feign;

import cn.com.elbera.ofa.common.feign.fallback.AdminFallBackFactory;
import cn.com.elbera.ofa.common.feign.model.dto.OfaOrgWatermarkConfigDTO;
import cn.com.elbera.ofa.common.feign.model.dto.OfaUserSearchDto;
import cn.com.elbera.ofa.common.feign.model.dto.SaveMessageLogDto;
import cn.com.elbera.ofa.common.model.dto.OfaMessageSaveDto;
import cn.com.elbera.ofa.common.model.dto.SmsDto;
import cn.com.elbera.ofa.common.model.dto.UserInfoDto;
import cn.com.elbera.ofa.common.model.dto.UserLogDto;
import cn.com.elbera.ofa.common.model.dto.UserNamePasswordDto;
import cn.com.elbera.ofa.common.model.vo.OfaSmsConfigVO;
import cn.com.elbera.ofa.common.model.vo.RestData;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.cloud.openfeign.SpringQueryMap;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * @description: 调用 ofa-admin 服务
 */
@FeignClient(value = "ofa-admin",contextId = "commonOfaAdmin", fallbackFactory = AdminFallBackFactory.class)
public interface AdminFeign {

    /**
     * 根据token获取用户信息
     */
    @PostMapping("/admin/ofaUser/userInfo")
    RestData<UserInfoDto> getUserInfo(@RequestParam("token") String token);

    /**
     * The token goes as a query parameter on a GET, whereas getUserInfo above POSTs it.
     */
    @GetMapping("/open-api/checkOfaToken")
    RestData<UserInfoDto> checkOfaToken(@RequestParam("token") String token);

    /**
     * 获取用户信息及密码密钥等信息
     */
    @GetMapping("/admin/ofaUser/userInfoAndPassword/{id}")
    RestData<UserNamePasswordDto> userInfoAndPassword(@PathVariable Long id);

    /**
     * Returns the given user's permission strings; getAllPermission below returns the full list
     * from a separate endpoint.
     */
    @GetMapping("/admin/ofaPermission/user/permission/{userId}")
    RestData<List<String>> userPermission(@PathVariable Long userId);

    @GetMapping("/admin/ofaPermission/all")
    RestData<List<String>> getAllPermission();

    /**
     * 根据组织id查询orgCode
     */
    @GetMapping("/admin/ofaOrganization/orgCode/{orgId}")
    RestData<String> getOrgCode(@PathVariable Long orgId);

    /**
     * 记录用户日志
     */
    @PostMapping(value = "/admin/ofaUser/userLog")
    RestData saveUserLog(@RequestBody UserLogDto userLog);

    /**
     * The path starts with /uc even though the call still goes to ofa-admin.
     */
    @GetMapping("/uc/ofaAuthorizationConfig/{id}")
    RestData getAuthConfig(@PathVariable Long id);

    /**
     * Takes the same SmsDto body as sendAsyncSms; the two differ only by endpoint path.
     */
    @PostMapping(value = "/admin/sms")
    RestData sendSyncSms(@RequestBody SmsDto sms);

    @PostMapping("/admin/sms/send/asyncSms")
    RestData sendAsyncSms(@RequestBody SmsDto sms);

    @PostMapping(value = "/admin/ofaMessage")
    RestData sendOfaMessage(@RequestBody OfaMessageSaveDto message);

    @PostMapping(value="/admin/messageServe/log")
    RestData saveMessageLog(@RequestBody SaveMessageLogDto messageLog);

    /**
     * The user id is sent as a path segment taken from a String, unlike the Long ids elsewhere.
     */
    @GetMapping("/admin/ofaUser/token/{userId}")
    RestData<String> getToken(@PathVariable String userId);

    @GetMapping("/admin/ofaUser/user/list")
    RestData getOfaUserList(@SpringQueryMap OfaUserSearchDto search);

    @GetMapping("/admin/ofaOrgRelationship/checkOrgId/{orgId}")
    RestData checkOrgId(@PathVariable Long orgId);

    /**
     * 获取水印配置
     *
     * @return 水印配置
     */
    @GetMapping("/admin/ofaOrgBasicInfo/watermarkConfig")
    RestData<OfaOrgWatermarkConfigDTO> getWatermarkConfig(@RequestParam("orgId") Long orgId);

    /**
     * All three values are required query parameters.
     */
    @GetMapping("/license/feign/acl/checkOfaAdminAuth")
    RestData checkOfaAdminAuth(@RequestParam Long userId, @RequestParam Long orgId, @RequestParam String token);

    /**
     * orgId is declared optional here, so callers may pass null.
     */
    @GetMapping("/ofaSmsMessageConfig/config")
    RestData<OfaSmsConfigVO> getSmsConfig(@RequestParam(value = "orgId", required = false) Long orgId);
}
