/*
 * Sends text messages either directly to a configured HTTP gateway or by handing them to the admin
 * service. sendSync trims and validates the message, fills a missing orgId from the current user,
 * encrypts the phone, URL-encodes the content twice, signs the plain values with MD5, posts to a
 * URL built from the configured template, and records the outcome through
 * AdminFeign.saveMessageLog. sendAsync only validates, fills the orgId and forwards the DTO.
 * setSmsConfig overwrites a given SmsConfig with an organization's gateway settings from the admin
 * service, and isHandle lets a caller pick this implementation by type.
 */
package cn.com.elbera.ofa.common.service.impl;

import cn.com.elbera.ofa.common.annotaions.RePickSmsService;
import cn.com.elbera.ofa.common.constant.SpringBeanNameKey;
import cn.com.elbera.ofa.common.enums.CommonEnum;
import cn.com.elbera.ofa.common.enums.SmsTypeEnum;
import cn.com.elbera.ofa.common.feign.AdminFeign;
import cn.com.elbera.ofa.common.feign.model.dto.SaveMessageLogDto;
import cn.com.elbera.ofa.common.model.dto.SmsDto;
import cn.com.elbera.ofa.common.model.vo.RestData;
import cn.com.elbera.ofa.common.model.vo.SmsVO;
import cn.com.elbera.ofa.common.service.ISmsService;
import cn.com.elbera.ofa.common.utils.AssertUtil;
import cn.com.elbera.ofa.common.utils.EncryptUtil;
import cn.com.elbera.ofa.common.utils.HttpClientUtil;
import cn.com.elbera.ofa.common.utils.JsonUtil;
import cn.com.elbera.ofa.common.utils.MD5Utils;
import cn.com.elbera.ofa.common.utils.OfaProperties;
import cn.com.elbera.ofa.common.utils.UserInfoHolder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.util.Objects;
import java.util.Optional;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service(SpringBeanNameKey.COMMON_SMS_SERVICE_IMPL)
public class SmsServiceImpl implements ISmsService {

    private static final Logger log = LoggerFactory.getLogger(SmsServiceImpl.class);

    private OfaProperties ofaProperties;

    @Autowired
    private AdminFeign adminFeign;

    @Autowired
    public void setOfaProperties(OfaProperties ofaProperties) {
        this.ofaProperties = ofaProperties;
    }

    @Override
    public boolean isHandle(String type) {
        // Compares the type string with the description of SmsTypeEnum.SMS, not with its type
        // code.
        return Objects.equals(type, SmsTypeEnum.SMS.getDesc());
    }

    @SneakyThrows
    @RePickSmsService
    @Override
    public boolean sendSync(SmsDto dto) {
        // Trimming runs before validation, so content of only spaces passes as an empty string,
        // while null content stays null and is rejected by validRequired.
        Optional.ofNullable(dto.getContent()).ifPresent(content -> dto.setContent(content.trim()));
        validRequired(dto);
        OfaProperties.SmsConfig sms = ofaProperties.getSms();
        // An explicit orgId wins; otherwise the current user's orgId is used when there is a user
        // that has one, and it stays null if not.
        if (dto.getOrgId() == null && null != UserInfoHolder.get() && UserInfoHolder.get().getOrgId() != null) {
            dto.setOrgId(UserInfoHolder.get().getOrgId());
        }
        // The phone is encrypted with the gateway password as the key and URL-encoded once, while
        // the content is URL-encoded twice, so a space becomes "+" and then "%2B".
        String phone = EncryptUtil.encrypt(dto.getPhone(), sms.getPassword());
        phone = URLEncoder.encode(phone, "UTF-8");
        String content = URLEncoder.encode(URLEncoder.encode(dto.getContent(), "UTF-8"), "UTF-8");
        // 算法与顺序：用户名 + 密码 + 手机号 + Message
        String sign = MD5Utils.md5Hex(sms.getUsername() + sms.getPassword() + dto.getPhone() + dto.getContent());
        log.info("\u53d1\u9001\u77ed\u4fe1,\u52a0\u5bc6\u524dsms_username:{}, password:{}, \u624b\u673a\u53f7\u7801:{},\u5185\u5bb9:{}\uff0c\u52a0\u5bc6\u540e\u624b\u673a\u53f7\u7801:{},\u5185\u5bb9:{}, sm:{}",
                sms.getUsername(), "******", dto.getPhone(), dto.getContent(), phone, content, sign);
        // The configured URL is a format template, filled in order with username, encoded phone,
        // encoded content and signature.
        String url = String.format(sms.getUrl(), sms.getUsername(), phone, content, sign);
        String result = HttpClientUtil.post(url, HttpClientUtil.ContentType.APPLICATION_JSON, null);
        log.info("调用短信接口：url:{}，返回:{}", url, result);
        SaveMessageLogDto logDto = new SaveMessageLogDto();
        BeanUtils.copyProperties(dto, logDto);
        logDto.setReceivePhone(dto.getPhone());
        // An empty response counts as failure: status 1 is logged together with the URL, and false
        // is returned without parsing anything.
        if (AssertUtil.isEmpty(result)) {
            logDto.setStatus(1);
            logDto.setMessage("url:" + url + ";" + "Message" + "调用短信接口返回为空");
            adminFeign.saveMessageLog(logDto);
            return false;
        }
        SmsVO smsVO = JsonUtil.fromJson(result, SmsVO.class);
        boolean isSuccess;
        // Only a state equal to the code of CommonEnum.YES counts as success (status 0). Any other
        // state records status 1 along with the gateway username, the URL template and the
        // gateway's own message.
        if (Objects.equals(CommonEnum.YES.getCode(), smsVO.getState())) {
            logDto.setStatus(0);
            isSuccess = true;
        } else {
            logDto.setStatus(1);
            JSONObject smsInfo = new JSONObject();
            smsInfo.put("username", sms.getUsername());
            smsInfo.put("url", sms.getUrl());
            logDto.setMessage("phone:" + dto.getPhone() + ";" + "sms:" + smsInfo.toJSONString() + ";" + "url:" + url + ";" + "Message:" + smsVO.getMessage());
            isSuccess = false;
        }
        adminFeign.saveMessageLog(logDto);
        return isSuccess;
    }

    @Override
    public boolean sendAsync(SmsDto dto) {
        // Unlike sendSync, the content is not trimmed here before it is forwarded.
        validRequired(dto);
        if (dto.getOrgId() == null && null != UserInfoHolder.get() && UserInfoHolder.get().getOrgId() != null) {
            dto.setOrgId(UserInfoHolder.get().getOrgId());
        }
        RestData restData = adminFeign.sendAsyncSms(dto);
        // Success only means the admin service answered with code 200; actual delivery is not
        // checked here.
        return 200 == restData.getCode();
    }

    private void validRequired(SmsDto dto) {
        // A null phone or content raises NullPointerException with a message; empty strings pass
        // this check.
        Optional.ofNullable(dto.getPhone()).orElseThrow(() -> new NullPointerException("手机号码不能为空"));
        Optional.ofNullable(dto.getContent()).orElseThrow(() -> new NullPointerException("短信内容不能为空"));
    }

    public void setSmsConfig(OfaProperties.SmsConfig sms, Long orgId) {
        RestData smsConfig = adminFeign.getSmsConfig(orgId);
        // Settings are applied only for a 200 reply with non-empty data whose type equals the SMS
        // type; in every other case the passed SmsConfig is left as it was.
        if (smsConfig.getCode() == 200 && AssertUtil.isNotEmpty(smsConfig.getData())) {
            // The data goes through a JSON string to become a JSONObject; a second copy with
            // secretKey removed is the one that gets logged.
            String toJSONString = JSON.toJSONString(smsConfig.getData());
            JSONObject json = JSONObject.parseObject(toJSONString);
            JSONObject logJson = JSONObject.parseObject(toJSONString);
            logJson.remove("secretKey");
            log.info(logJson.toJSONString());
            if (Objects.equals(json.getInteger("type"), SmsTypeEnum.SMS.getType())) {
                sms.setUsername(json.getString("userName"));
                // secretKey becomes the password, which sendSync uses both as the phone encryption
                // key and inside the signature.
                sms.setPassword(json.getString("secretKey"));
                sms.setUrl(json.getString("url"));
            } else {
                return;
            }
        }
    }
}
