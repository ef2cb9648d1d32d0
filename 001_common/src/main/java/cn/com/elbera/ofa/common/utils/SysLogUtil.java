/*
 * Builds a user-operation log record from the message, module, system type, app name and client
 * IP, and adds the current user's details for PC calls. It then sends the record as JSON, tagged
 * with TOPIC_TAG, through AdminFeign. Spring creates the component, and its constructor copies the
 * injected AdminFeign and request into static fields, so the static log method depends on that
 * bean already existing. Any exception while building or sending is caught and logged rather than
 * passed to the caller.
 */
package cn.com.elbera.ofa.common.utils;

import cn.com.elbera.ofa.common.annotaions.SysType;
import cn.com.elbera.ofa.common.feign.AdminFeign;
import cn.com.elbera.ofa.common.model.dto.OfaSysUserLogDto;
import cn.com.elbera.ofa.common.model.dto.UserInfoDto;
import cn.com.elbera.ofa.common.model.dto.UserLogDto;

import com.alibaba.fastjson.JSON;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SysLogUtil {
    private static final Logger log = LoggerFactory.getLogger(SysLogUtil.class);
    public static final String TOPIC_TAG ="ofa-es-topic:log";

    private static AdminFeign adminFeign;
    /**
     * Spring injects a request proxy here, so each call reads the request bound to the calling
     * thread.
     */
    private static HttpServletRequest request;

    @Autowired
    public SysLogUtil(AdminFeign adminFeign, HttpServletRequest request) {
        SysLogUtil.adminFeign = adminFeign;
        SysLogUtil.request = request;
    }

    /**
     * 保存日志
     *
     * @param value   消息
     * @param sysType 系统类型
     * @param module  模块
     */
    public static void log(String value,String module,SysType sysType, String appName) {
        OfaSysUserLogDto logDto = new OfaSysUserLogDto();

        try {

            logDto.setContent(value);
            logDto.setCreateTime(new Date());
            logDto.setModule(module);
            logDto.setReqIp(IPUtil.getIpAddress(request));
            logDto.setSysType(sysType.getValue());
            logDto.setAppName(appName);
            // Only PC adds user fields; every other system type sends the record without user, org
            // or nickname.
            switch (sysType) {
                case PC:
                    addPcLog(logDto);
                    break;
                default:
                    break;
            }
            // The record is serialized to JSON and wrapped with the topic tag.
            adminFeign.saveUserLog(new UserLogDto(TOPIC_TAG,JSON.toJSONString(logDto)));

        }catch (Exception  e) {
            log.error("保存用户操作日志异常,{}", e.getMessage(),e);
        }
    }
    private static void addPcLog(OfaSysUserLogDto ofaSysUserLogDto) {
        UserInfoDto userInfoDto = UserInfoHolder.get();
        //登录接口不存在用户信息，所以需要判空
        if (userInfoDto != null && userInfoDto.getId() != null) {
            ofaSysUserLogDto.setOrgId(userInfoDto.getOrgId());
            ofaSysUserLogDto.setUserId(userInfoDto.getId());
            ofaSysUserLogDto.setUserName(userInfoDto.getUserName());
            ofaSysUserLogDto.setNickName(userInfoDto.getNickName());
        }
    }

}
