/*
 * Selects the ISmsService bean exposed under both smsService and iSmsService, and stores a copy of
 * OfaProperties in staticOfaProp for static helpers. The configured SMS type, or the
 * SmsTypeEnum.SMS description when empty, picks the first service whose isHandle accepts it.
 */
package cn.com.elbera.ofa.common.config;

import cn.com.elbera.ofa.common.enums.SmsTypeEnum;
import cn.com.elbera.ofa.common.service.ISmsService;
import cn.com.elbera.ofa.common.utils.AssertUtil;
import cn.com.elbera.ofa.common.utils.OfaProperties;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class SMSServiceConfig {

    private static final Logger log = LoggerFactory.getLogger(SMSServiceConfig.class);
    /**
     * 静态工具类使用
     */
    public static OfaProperties staticOfaProp=null;

    @Bean({"smsService","iSmsService"})
    public ISmsService smsService(OfaProperties ofaProperties, List<ISmsService> smsServiceList) {
        //本地保存对象
        staticOfaProp= JSONObject.parseObject(JSONObject.toJSONString(ofaProperties),OfaProperties.class);
        //spring 容器中的配置bean和类型本地保存对象会一致所以要进行深拷贝操作，保护对象
        String type = AssertUtil.isEmpty(ofaProperties.getSmsType()) ? SmsTypeEnum.SMS.getDesc() : ofaProperties.getSmsType();
        Optional<ISmsService> smsService = smsServiceList.stream().filter(res -> res.isHandle(type)).findFirst();
        if (!smsService.isPresent()) {
            log.error("没有找到指定的短信服务类型，使用默认service实现");
            // An unhandled type is not fatal: the SMS default is used instead, and if no service
            // handles that either, get throws NoSuchElementException.
            return smsServiceList.stream().filter(res -> res.isHandle(SmsTypeEnum.SMS.getDesc())).findFirst().get();
        }
        return smsService.get();
    }
}
