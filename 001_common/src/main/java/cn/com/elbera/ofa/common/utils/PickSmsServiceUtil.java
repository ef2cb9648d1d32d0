/*
 * Chooses which SMS sender (ISmsService) serves an organization and sets its properties before
 * returning it. pickService takes the org id from the argument or else from the current user in
 * UserInfoHolder, fetches that org's SMS settings through AdminFeign, and for a known type returns
 * the matching Spring bean with a copy of ofaProperties overwritten by those settings. When no org
 * is known, the remote result is unusable, or the type matches none, getDefaultSmsService picks an
 * implementation by the configured smsType, and setProp passes the static properties to it only if
 * it is a SmsServiceImpl.
 */
package cn.com.elbera.ofa.common.utils;

import cn.com.elbera.ofa.common.config.SMSServiceConfig;
import cn.com.elbera.ofa.common.constant.SpringBeanNameKey;
import cn.com.elbera.ofa.common.enums.SmsTypeEnum;
import cn.com.elbera.ofa.common.feign.AdminFeign;
import cn.com.elbera.ofa.common.model.dto.UserInfoDto;
import cn.com.elbera.ofa.common.model.vo.OfaSmsConfigVO;
import cn.com.elbera.ofa.common.model.vo.RestData;
import cn.com.elbera.ofa.common.service.ISmsService;
import cn.com.elbera.ofa.common.service.impl.CUCCSmsServiceImpl;
import cn.com.elbera.ofa.common.service.impl.MASSmsServiceImpl;
import cn.com.elbera.ofa.common.service.impl.SmsServiceImpl;
import cn.hutool.core.bean.BeanUtil;

import com.google.common.base.Objects;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.classreading.MetadataReader;
import org.springframework.core.type.classreading.SimpleMetadataReaderFactory;
import org.springframework.core.type.filter.AssignableTypeFilter;
import org.springframework.stereotype.Component;
import org.springframework.stereotype.Service;

@Component
public class PickSmsServiceUtil {

    private static final Logger log = LoggerFactory.getLogger(PickSmsServiceUtil.class);

    @Autowired
    private AdminFeign adminFeign;
    @Autowired
    private OfaProperties ofaProperties;

    /**
     * Maps an implementation to its SmsTypeEnum code, and any class other than the three known
     * ones falls back to the SMS code.
     */
    private int type(ISmsService smsService){
        return smsService instanceof SmsServiceImpl?SmsTypeEnum.SMS.getType():
                smsService instanceof MASSmsServiceImpl? SmsTypeEnum.MAS.getType():
                        smsService instanceof  CUCCSmsServiceImpl?SmsTypeEnum.CUCC.getType():SmsTypeEnum.SMS.getType();
    }

    /**
     * Properties come from SMSServiceConfig.staticOfaProp; only a SmsServiceImpl receives them,
     * and other implementations are left unchanged.
     */
    private void setProp(ISmsService defaultSmsService){
        // With dynamicConfig false, initProperties ignores the type computed here and returns only
        // a copy of the static properties.
        OfaProperties ofaProp = initProperties(type(defaultSmsService), false, null);
        if(defaultSmsService instanceof SmsServiceImpl){
            ((SmsServiceImpl)defaultSmsService).setOfaProperties(ofaProp);
        }
    }

    public ISmsService pickService(Long orgId) {
        UserInfoDto userInfoDto = UserInfoHolder.get();
        // A null orgId with no current user, or a user without an org, skips the remote lookup
        // entirely and goes straight to the default service.
        if (orgId == null) {
            if (null == userInfoDto || null == userInfoDto.getOrgId()) {
                ISmsService defaultSmsService = getDefaultSmsService();
                setProp(defaultSmsService);
                return defaultSmsService;
            }
        }

        // A null orgId reaches this line only when userInfoDto has a non-null org id, so the
        // resolved id passed to getSmsConfig is never null.
        orgId = null == orgId ? userInfoDto.getOrgId() : orgId;
        RestData<OfaSmsConfigVO> smsConfig = adminFeign.getSmsConfig(orgId);
        OfaSmsConfigVO config = smsConfig.getData();
        // A non-200 code or missing data means the org has no usable settings, so the configured
        // default is returned instead of failing.
        if (smsConfig.getCode() != 200 || null == config) {
            ISmsService defaultSmsService = getDefaultSmsService();
            setProp(defaultSmsService);
            return defaultSmsService;
        }

        // Objects.equal makes a null type match none of the three branches, so it ends at the
        // default service below.
        Integer type = config.getType();
        if (Objects.equal(type, SmsTypeEnum.SMS.getType())) {
            SmsServiceImpl sms = SpringContextUtil.getBean(SpringBeanNameKey.COMMON_SMS_SERVICE_IMPL, SmsServiceImpl.class);
            sms.setOfaProperties(initProperties(SmsTypeEnum.SMS.getType(), true, config));
            return sms;
        }
        if (Objects.equal(type, SmsTypeEnum.CUCC.getType())) {
            CUCCSmsServiceImpl cucc = SpringContextUtil.getBean(SpringBeanNameKey.CUCC_SMS_SERVICE_IMPL, CUCCSmsServiceImpl.class);
            cucc.setOfaProperties(initProperties(SmsTypeEnum.CUCC.getType(), true, config));
            return cucc;
        }
        if (Objects.equal(type, SmsTypeEnum.MAS.getType())) {
            MASSmsServiceImpl mas = SpringContextUtil.getBean(SpringBeanNameKey.MASS_SMS_SERVICE_IMPL, MASSmsServiceImpl.class);
            mas.setOfaProperties(initProperties(SmsTypeEnum.MAS.getType(), true, config));
            return mas;
        }
        ISmsService defaultSmsService = getDefaultSmsService();
        setProp(defaultSmsService);
        return defaultSmsService;
    }

    /**
     * If dynamicConfig is true, config must be non-null; only the section for the given type is
     * overwritten from it, in a copy of that section, so ofaProperties itself is left unchanged. An unmatched type returns the values from ofaProperties unchanged. If
     * dynamicConfig is false, type and config are ignored.
     */
    private OfaProperties initProperties(int type, boolean dynamicConfig, OfaSmsConfigVO config) {
        OfaProperties ofaProp;
        if (dynamicConfig) {
            // The whole property object is copied first, so one per-type section can be replaced
            // without changing the injected ofaProperties.
            ofaProp = BeanUtil.copyProperties(ofaProperties, OfaProperties.class);
            if (Objects.equal(SmsTypeEnum.SMS.getType(), type)) {
                OfaProperties.SmsConfig sms = BeanUtil.copyProperties(ofaProp.getSms(), OfaProperties.SmsConfig.class);
                sms.setUsername(config.getUserName());
                sms.setPassword(config.getSecretKey());
                sms.setUrl(config.getUrl());
                ofaProp.setSms(sms);
            } else if (Objects.equal(type, SmsTypeEnum.MAS.getType())) {
                OfaProperties.MasSmsConfig masSms = BeanUtil.copyProperties(ofaProp.getMasSms(), OfaProperties.MasSmsConfig.class);
                masSms.setUrl(config.getUrl());
                masSms.setSign(config.getSign());
                masSms.setEcName(config.getUserName());
                masSms.setApId(config.getAppId());
                masSms.setSecretKey(config.getSecretKey());
                ofaProp.setMasSms(masSms);
            } else if (Objects.equal(type, SmsTypeEnum.CUCC.getType())) {
                OfaProperties.CuccSmsConfig cucc = BeanUtil.copyProperties(ofaProp.getCucc(), OfaProperties.CuccSmsConfig.class);
                cucc.setUrl(config.getUrl());
                cucc.setUsername(config.getUserName());
                // Appending "" turns the code into a string, and a null cuccCode becomes the text
                // "null".
                cucc.setCode(config.getCuccCode() + "");
                cucc.setKey(config.getSecretKey());
                ofaProp.setCucc(cucc);
            }
        } else{
            ofaProp = BeanUtil.copyProperties(SMSServiceConfig.staticOfaProp, OfaProperties.class);
        }

        return ofaProp;
    }

    public ISmsService getDefaultSmsService(){
        //获取配置信息
        String type = AssertUtil.isEmpty(ofaProperties.getSmsType())? SmsTypeEnum.SMS.getDesc(): ofaProperties.getSmsType();
        //获取接口所有实现类
        List<ISmsService> smsServiceList = getImplementations(ISmsService.class, "cn.com.elbera.ofa.common.service.impl");
        //根据配置寻找实现类
        Optional<ISmsService> smsService = smsServiceList.stream().filter(res -> {
            return res.isHandle(type);
        }).findFirst();
        if(!smsService.isPresent()) {
            log.error("没有找到指定的短信服务类型，使用默认service实现");
            return SpringContextUtil.getBean(SpringBeanNameKey.COMMON_SMS_SERVICE_IMPL, SmsServiceImpl.class);
        }
        Class<? extends ISmsService> serviceClass = smsService.get().getClass();
        Service annotation = serviceClass.getAnnotation(Service.class);
        if(annotation==null){
            return SpringContextUtil.getBean(SpringBeanNameKey.COMMON_SMS_SERVICE_IMPL, SmsServiceImpl.class);
        }
        String value = annotation.value();
        String beanName;
        if(AssertUtil.isEmpty(value)){
            // An empty @Service value falls back to the simple class name exactly as written, so
            // "x.y.MASSmsServiceImpl" gives the bean name "MASSmsServiceImpl".
            beanName = serviceClass.getName().substring(serviceClass.getName().lastIndexOf(".")+1);
        }else{
            beanName = value;
        }

        return SpringContextUtil.getBean(beanName, ISmsService.class);
    }

    /**
     * Scans packageName for classes assignable to interfaceClass and creates each non-interface
     * one through its no-arg constructor. These instances are only probed with isHandle and never
     * registered with Spring. On any listed reflection or I/O error, the stack trace is printed
     * and the classes gathered so far are returned, possibly as an empty list.
     */
    private <T> List<T> getImplementations(Class<T> interfaceClass, String packageName) {
        List<T> implementations = new ArrayList<>();
        try{
            SimpleMetadataReaderFactory metadataReaderFactory = new SimpleMetadataReaderFactory();

            // Passing false turns off the default stereotype filters, so only the assignable-type
            // filter decides the candidates, whether or not they are annotated.
            ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
            scanner.addIncludeFilter(new AssignableTypeFilter(interfaceClass));

            for (BeanDefinition beanDefinition : scanner.findCandidateComponents(packageName)) {
                MetadataReader metadataReader = metadataReaderFactory.getMetadataReader(beanDefinition.getBeanClassName());
                String className = metadataReader.getClassMetadata().getClassName();

                Class<?> clazz = Class.forName(className);
                if (!clazz.isInterface()) {
                    // A class without a no-arg constructor raises NoSuchMethodException, which
                    // ends the whole scan rather than skipping just that class.
                    implementations.add(interfaceClass.cast(clazz.getDeclaredConstructor().newInstance()));
                }
            }
        }catch(ClassNotFoundException | NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException | IOException e){
            e.printStackTrace();
        }

        return implementations;
    }

}
