/*
 * Sends SMS through a MAS HTTP gateway configured in OfaProperties and records each synchronous
 * result in the admin service's message log. sendSync validates the gateway settings with Bean
 * Validation and fills in the org id from the current user when the caller left it empty. It then
 * posts the encoded body and maps the gateway's rspcod to success or an error text before saveLog
 * runs. sendAsync validates the same settings but hands the message to the admin service.
 * setSmsConfig overwrites a MasSmsConfig with an org's stored settings when their type is MAS.
 */
package cn.com.elbera.ofa.common.service.impl;

import cn.com.elbera.ofa.common.annotaions.RePickSmsService;
import cn.com.elbera.ofa.common.constant.SpringBeanNameKey;
import cn.com.elbera.ofa.common.enums.MasSmsErrorEnum;
import cn.com.elbera.ofa.common.enums.MasSmsSendResultStateEnum;
import cn.com.elbera.ofa.common.enums.SmsTypeEnum;
import cn.com.elbera.ofa.common.exception.RestException;
import cn.com.elbera.ofa.common.feign.AdminFeign;
import cn.com.elbera.ofa.common.feign.model.dto.SaveMessageLogDto;
import cn.com.elbera.ofa.common.model.bo.MasSendResultBO;
import cn.com.elbera.ofa.common.model.bo.MasSmsBO;
import cn.com.elbera.ofa.common.model.dto.SmsDto;
import cn.com.elbera.ofa.common.model.vo.RestData;
import cn.com.elbera.ofa.common.model.vo.SmsVO;
import cn.com.elbera.ofa.common.service.ISmsService;
import cn.com.elbera.ofa.common.utils.AssertUtil;
import cn.com.elbera.ofa.common.utils.OfaProperties;
import cn.com.elbera.ofa.common.utils.UserInfoHolder;
import cn.hutool.core.bean.BeanUtil;
import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Objects;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Valid;
import javax.validation.Validation;
import javax.validation.Validator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service(SpringBeanNameKey.MASS_SMS_SERVICE_IMPL)
public class MASSmsServiceImpl implements ISmsService {

    private static final Logger log = LoggerFactory.getLogger(MASSmsServiceImpl.class);

    private OfaProperties ofaProperties;
    @Autowired
    private AdminFeign adminFeign;

    @Autowired
    public void setOfaProperties(OfaProperties ofaProperties) {
        this.ofaProperties = ofaProperties;
    }


    /**
     * Matched against the description of SmsTypeEnum.MAS, not its numeric type.
     */
    @Override
    public boolean isHandle(String type) {
        return Objects.equals(type,SmsTypeEnum.MAS.getDesc());
    }

    @RePickSmsService
    @Override
    public boolean sendSync(SmsDto dto) {
        // Validation runs first, so a misconfigured gateway fails with a RestException before any
        // request is sent.
        this.checkConfig();
        // The caller's orgId wins; the one from UserInfoHolder is used only when the dto has none
        // and a current user with an org id exists.
        if (dto.getOrgId()==null && null!=UserInfoHolder.get()&&UserInfoHolder.get().getOrgId()!=null){
            dto.setOrgId(UserInfoHolder.get().getOrgId());
        }
        OfaProperties.MasSmsConfig masSms = ofaProperties.getMasSms();
        // Settings are copied into a new BO on each call, so setting content and mobiles never
        // touches the shared properties.
        MasSmsBO masSmsBO = BeanUtil.copyProperties(masSms, MasSmsBO.class);
        masSmsBO.setContent(dto.getContent()).setMobiles(dto.getPhone());
        String res = HttpUtil.post(masSms.getUrl(), masSmsBO.encodeBody());

        MasSendResultBO resultBO = null;
        try {
            // requireNonNull sends a null parse result, such as one from an empty body, down the
            // same failure path as non-JSON text.
            resultBO = Objects.requireNonNull(JSONObject.parseObject(res, MasSendResultBO.class));
        } catch (Exception e) {
            log.error("短信接口返回的结果不是json类型,返回内容: {}", res);
            this.saveLog(dto,false,masSms.getUrl(),res);
            return false;
        }
        String rspcod = resultBO.getRspcod();
        MasSmsErrorEnum smsErrorEnum = MasSmsErrorEnum.getByCode(rspcod);
        boolean succeed = false;
        //错误信息
        String msg = res;
        if (Objects.equals(smsErrorEnum, MasSmsErrorEnum.SUCCESS)) {
            succeed = true;
        }else {
            msg = smsErrorEnum.getMsg();
        }
        this.saveLog(dto,succeed,masSms.getUrl(),msg);
        return succeed;
    }

    /**
     * Logs status 0 on success and 1 on failure; only failures get a detail message with phone,
     * url and error text.
     */
    private void saveLog(SmsDto dto,boolean succeed,String url,String msg){
        SaveMessageLogDto logDto = new SaveMessageLogDto();
        // Fields with matching names come from the dto, while receivePhone is set from phone
        // separately.
        BeanUtils.copyProperties(dto,logDto);
        logDto.setReceivePhone(dto.getPhone());
        logDto.setStatus(succeed ? 0 : 1);
        SmsVO smsVO = new SmsVO();
        smsVO.setState(succeed ? MasSmsSendResultStateEnum.SUCCESS.getState() : MasSmsSendResultStateEnum.FAILED.getState());
        smsVO.setMessage(msg);
        if (Objects.equals(MasSmsSendResultStateEnum.FAILED.getState(), smsVO.getState())) {
            logDto.setMessage("phone:" + dto.getPhone() + ";smsType: masSms;url: " + url + ";Message: " + msg);
        }
        adminFeign.saveMessageLog(logDto);
    }

    @Override
    public boolean sendAsync(SmsDto dto) {
        // Settings are validated locally even though the admin service does the sending.
        this.checkConfig();
        if (dto.getOrgId()==null && null!=UserInfoHolder.get()&&UserInfoHolder.get().getOrgId()!=null){
            dto.setOrgId(UserInfoHolder.get().getOrgId());
        }
        RestData restData = adminFeign.sendAsyncSms(dto);
        // Any response code other than 200 from the admin service counts as not sent.
        return 200==restData.getCode();
    }

    private void checkConfig() {
        OfaProperties.MasSmsConfig masSms = ofaProperties.getMasSms();
        validParams(masSms);
    }

    public void validParams(@Valid Object entity) {
        final Validator validator = Validation.buildDefaultValidatorFactory().getValidator();
        Set<ConstraintViolation<@Valid Object>> validateSet = validator.validate(entity);
        if(!AssertUtil.isEmpty(validateSet)) {
            String messages = validateSet.stream().map(ConstraintViolation::getMessage)
                    .reduce((m1, m2) -> m1 + "；" + m2).orElse("参数输入有误！");
            throw new RestException(-1,"masSms参数未正确配置，" + messages);
        }
    }

    /**
     * Changes the passed config in place; nothing is changed when the admin call does not return
     * 200 with data, or when the stored type is not MAS.
     */
    public void setSmsConfig(OfaProperties.MasSmsConfig masSms, Long orgId) {
        RestData smsConfig = adminFeign.getSmsConfig(orgId);
        if (smsConfig.getCode()==200&&AssertUtil.isNotEmpty(smsConfig.getData())){
            String toJSONString = JSON.toJSONString(smsConfig.getData());
            JSONObject json = JSONObject.parseObject(toJSONString);
            // 日志中不输出密钥
            JSONObject logJson = (JSONObject) json.clone();
            logJson.remove("secretKey");
            log.info(logJson.toJSONString());
            // The stored type is compared as an int with SmsTypeEnum.MAS.getType(), and any other
            // type keeps the existing settings.
            if (json.getInteger("type")!=SmsTypeEnum.MAS.getType().intValue()){
                return;
            }
            masSms.setEcName(json.getString("userName"));
            masSms.setSecretKey(json.getString("secretKey"));
            masSms.setUrl(json.getString("url"));
            masSms.setSign(json.getString("sign"));
            masSms.setApId(json.getString("appId"));
            // addSerial is always reset to empty when stored settings are applied.
            masSms.setAddSerial("");
        }
    }
}
