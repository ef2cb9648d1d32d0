/*
 * Sends SMS through a form-encoded HTTP gateway, or passes the message to the admin service to
 * send asynchronously. isHandle picks this implementation when the type equals the CUCC
 * description. sendSync fills in a missing orgId from UserInfoHolder, posts GBK-encoded form
 * fields built from ofaProperties' CUCC settings, and turns the key=value reply into JSON. It
 * treats result 0 as success and logs each attempt through adminFeign. setSmsConfig overwrites a
 * CuccSmsConfig with organisation-specific values from the admin service.
 */
package cn.com.elbera.ofa.common.service.impl;

import cn.com.elbera.ofa.common.annotaions.RePickSmsService;
import cn.com.elbera.ofa.common.constant.SpringBeanNameKey;
import cn.com.elbera.ofa.common.enums.CommonEnum;
import cn.com.elbera.ofa.common.enums.SmsTypeEnum;
import cn.com.elbera.ofa.common.exception.RestException;
import cn.com.elbera.ofa.common.feign.AdminFeign;
import cn.com.elbera.ofa.common.feign.model.dto.SaveMessageLogDto;
import cn.com.elbera.ofa.common.model.dto.SmsDto;
import cn.com.elbera.ofa.common.model.vo.RestData;
import cn.com.elbera.ofa.common.model.vo.SmsVO;
import cn.com.elbera.ofa.common.service.ISmsService;
import cn.com.elbera.ofa.common.utils.AssertUtil;
import cn.com.elbera.ofa.common.utils.IDGenerate;
import cn.com.elbera.ofa.common.utils.OfaProperties;
import cn.com.elbera.ofa.common.utils.UserInfoHolder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import lombok.SneakyThrows;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.stereotype.Service;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

@Service(SpringBeanNameKey.CUCC_SMS_SERVICE_IMPL)
public class CUCCSmsServiceImpl implements ISmsService {

    private static final Logger log = LoggerFactory.getLogger(CUCCSmsServiceImpl.class);

    /**
     * Set through the setter below; getCucc() supplies the gateway code, login name, key and URL
     * for every synchronous send.
     */
    private OfaProperties ofaProperties;

    @Autowired
    private AdminFeign adminFeign;

    @Autowired
    public void setOfaProperties(OfaProperties ofaProperties) {
        this.ofaProperties = ofaProperties;
    }

    @Override
    public boolean isHandle(String type) {
        return Objects.equals(type, SmsTypeEnum.CUCC.getDesc());
    }

    @Override
    @RePickSmsService
    @SneakyThrows
    public boolean sendSync(SmsDto dto) {
        // orgId is filled only when the dto has none and the current user has one; otherwise it
        // stays null.
        if(dto.getOrgId() == null && null != UserInfoHolder.get() && UserInfoHolder.get().getOrgId() != null){
            dto.setOrgId(UserInfoHolder.get().getOrgId());
        }

        RestTemplate restTemplate = new RestTemplate();
        // Trimming happens before validation, so whitespace-only content becomes an empty string
        // and still passes validRequired, which rejects only null.
        Optional.ofNullable(dto.getContent())
                .ifPresent((content) -> dto.setContent(content.trim())
        );

        validRequired(dto);

        OfaProperties.CuccSmsConfig cucc = ofaProperties.getCucc();
        MultiValueMap<String,Object> postParameters = new LinkedMultiValueMap<>();
        postParameters.add("SpCode",cucc.getCode());
        postParameters.add("LoginName",cucc.getUsername());
        postParameters.add("Password",cucc.getKey());
        postParameters.add("MessageContent",dto.getContent());
        postParameters.add("UserNumber",dto.getPhone());
        // Each request gets a fresh id from IDGenerate as its serial number.
        postParameters.add("SerialNumber", IDGenerate.nextId().get());
        postParameters.add("ScheduleTime","");
        postParameters.add("f",1);

        HttpHeaders headers = new HttpHeaders();
        headers.add("Content-Type","application/x-www-form-urlencoded;charset=GBK");

        HttpEntity<MultiValueMap<String, Object>> httpEntity = new HttpEntity<>(postParameters, headers);

        List<HttpMessageConverter<?>> httpMessageConverters = restTemplate.getMessageConverters();
        // A new RestTemplate is built on every call, so setting GBK on its string converter
        // affects only this request. It applies when the reply does not name a charset itself.
        httpMessageConverters.stream().forEach(httpMessageConverter -> {
            if(httpMessageConverter instanceof StringHttpMessageConverter){
                StringHttpMessageConverter stringHttpMessageConverter = (StringHttpMessageConverter) httpMessageConverter;
                stringHttpMessageConverter.setDefaultCharset(Charset.forName("GBK"));
            }
        });

        log.info("联通短信发送内容："+dto.getContent());
        // With the default error handler, 4xx and 5xx replies throw here. The check below
        // therefore only catches other statuses that are not 200.
        ResponseEntity<String> data = restTemplate.postForEntity(cucc.getUrl(), httpEntity, String.class);
        if(data.getStatusCodeValue() != 200){
            throw new RestException(-1,"短信请求发送失败，请联系管理员");
        }

        // the gateway answers with key=value pairs joined by '&'; turn them into a JSON object
        String body = data.getBody();
        // For example, the body result=0&description=ok becomes {"result":"0","description":"ok"}.
        // getInteger then reads "0" as 0.
        body = body.replace("&", "\",\"");
        body = body.replace("=", "\":\"");
        body = "{\"" + body + "\"}";
        log.info("处理好的JSONStr:" + body);
        JSONObject bodyJson = JSONObject.parseObject(body);
        Integer result = bodyJson.getInteger("result");
        // A non-zero result is only logged here; the code carries on so the failure is still
        // recorded and false is returned.
        if (result != 0) {
            log.error(bodyJson.getString("description"));
        }

        SaveMessageLogDto logDto = new SaveMessageLogDto();
        // copyProperties copies only properties with matching names, so the phone has to be set
        // separately as receivePhone.
        BeanUtils.copyProperties(dto, logDto);
        logDto.setReceivePhone(dto.getPhone());

        SmsVO smsVO = new SmsVO();
        smsVO.setState(result ==0 ? CommonEnum.YES.getCode() : CommonEnum.NO.getCode());
        // The raw reply, not the rebuilt JSON, is kept, so a failure log shows exactly what the
        // gateway returned.
        smsVO.setMessage(data.getBody());
        boolean isSuccess;
        if(Objects.equals(CommonEnum.YES.getCode(),smsVO.getState())){
            // In the message log, status 0 means sent and 1 means failed; only failures get a
            // descriptive message.
            logDto.setStatus(0);
            isSuccess = true;
        }else{
            logDto.setStatus(1);
            logDto.setMessage("phone:"+dto.getPhone()+";smsType:"+"CUCC"+";url:"+cucc.getUrl()+";Message:"+smsVO.getMessage());
            isSuccess = false;
        }
        // The log is saved for both outcomes. If this call throws, the method throws instead of
        // returning the result.
        adminFeign.saveMessageLog(logDto);

        return isSuccess;
    }

    @Override
    public boolean sendAsync(SmsDto dto) {
        // Unlike sendSync, the content is validated before orgId is filled and is not trimmed.
        // Success means the admin service replied with code 200.
        validRequired(dto);
        if(dto.getOrgId() == null && null != UserInfoHolder.get() && UserInfoHolder.get().getOrgId() != null){
            dto.setOrgId(UserInfoHolder.get().getOrgId());
        }
        RestData restData = adminFeign.sendAsyncSms(dto);
        return 200 == restData.getCode();
    }

    /**
     * Both checks reject only null and throw NullPointerException with a Chinese message; empty
     * strings pass.
     */
    private void validRequired(SmsDto dto) {
        Optional.ofNullable(dto.getPhone()).orElseThrow(
                ()-> new NullPointerException("手机号码不能为空"));
        Optional.ofNullable(dto.getContent()).orElseThrow(
                ()->new NullPointerException("短信内容不能为空"));
    }

    /**
     * @param cucc 配置文件中的联通短信配置信息
     * */
    public  void setSmsConfig(OfaProperties.CuccSmsConfig cucc,Long orgId){
        RestData smsConfig = adminFeign.getSmsConfig(orgId);
        // If the admin call fails or returns no data, cucc is left unchanged.
        if(smsConfig.getCode() == 200 && AssertUtil.isNotEmpty(smsConfig.getData())){
            String toJSONString = JSON.toJSONString(smsConfig.getData());
            JSONObject json = JSONObject.parseObject(toJSONString);
            // A second copy is parsed so that secretKey can be removed before logging without
            // affecting the values copied below.
            JSONObject logJson = JSONObject.parseObject(toJSONString);
            logJson.remove("secretKey");
            log.info(logJson.toJSONString());
            int type = json.getInteger("type");
            // A configuration for another SMS type leaves cucc untouched.
            if(type != SmsTypeEnum.CUCC.getType()){
                return;
            }
            cucc.setUsername(json.getString("userName"));
            cucc.setKey(json.getString("secretKey"));
            cucc.setCode(json.getString("cuccCode"));
            cucc.setUrl(json.getString("url"));
        }
    }


}
