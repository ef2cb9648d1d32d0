package cn.com.elbera.ofa.common.constant;

/**
 * spring容器中实例名称的标识
 */
public interface SpringBeanNameKey {
    /**
     * 名称为commonSmsServiceImpl的类的service的实现类的实例名称
     */
    String COMMON_SMS_SERVICE_IMPL="commonSmsServiceImpl";

    /**
     * MAS短信服务的实现类的实例名称
     */
    String MASS_SMS_SERVICE_IMPL = "whdxhServiceImpl";

    /**
     * 名称为联通的类的service的实现类的实例名称
     */
    String  CUCC_SMS_SERVICE_IMPL= "hnltSmsService";
}
