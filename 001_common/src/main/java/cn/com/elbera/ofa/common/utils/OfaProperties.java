/*
 * Gathers everything under ofa.common into one Spring bean. This covers the credential for
 * internal Feign calls, the admin user and the restricted URLs. It also covers XSS filtering and
 * three SMS providers, of which smsType names the default. Each concern has its own nested static
 * class, bound from a matching sub-prefix; under Spring's relaxed binding that means
 * ofa.common.mas-sms or ofa.common.xss-config.
 */
package cn.com.elbera.ofa.common.utils;

import java.util.List;

import javax.validation.constraints.NotBlank;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 平台公共配置，前缀 ofa.common。嵌套配置默认即有实例，未配置时各字段为空。
 */
@Data
@Component
@ConfigurationProperties(prefix = "ofa.common")
public class OfaProperties {

    /**
     * Feign 内部调用凭证，请求头 feign-token 与之相等即视为内部调用
     */
    private String feignToken;

    /**
     * 超级管理员用户名，该用户拥有 admin 角色和全部权限
     */
    private String adminName;

    /**
     * 默认短信服务类型：sms、masSms、cucc，为空时用 sms
     */
    private String smsType;

    /**
     * 受限地址，按完整请求 URI 精确匹配
     */
    private List<String> limitUrls;

    /**
     * XSS 过滤配置，默认关闭
     */
    private XssConfig xssConfig = new XssConfig();

    /**
     * 短信网关（sms）配置
     */
    private SmsConfig sms = new SmsConfig();

    /**
     * 移动 MAS 短信（masSms）配置
     */
    private MasSmsConfig masSms = new MasSmsConfig();

    /**
     * 联通短信（cucc）配置
     */
    private CuccSmsConfig cucc = new CuccSmsConfig();

    /**
     * enable starts as false, so XSS filtering stays off until ofa.common.xss-config.enable is set
     * to true.
     */
    @Data
    public static class XssConfig {
        /**
         * 是否开启 XSS 过滤（GET、DELETE 请求不过滤）
         */
        private Boolean enable = false;

        /**
         * 不过滤的地址，Ant 风格，相对于 servletPath
         */
        private List<String> xssExcludeUrls;
    }

    /**
     * No field here carries a constraint, so any of them may be left unset without complaint at
     * binding.
     */
    @Data
    public static class SmsConfig {
        /**
         * 账号
         */
        private String username;

        /**
         * 密码，也用作手机号加密的密钥
         */
        private String password;

        /**
         * 请求地址模板，依次填入 username、加密后的手机号、内容、签名四个 %s
         */
        private String url;
    }

    @Data
    public static class MasSmsConfig {
        /**
         * 请求地址
         */
        @NotBlank(message = "url不能为空")
        private String url;

        /**
         * 集团客户名称
         */
        @NotBlank(message = "ecName不能为空")
        private String ecName;

        /**
         * 接口账号
         */
        @NotBlank(message = "apId不能为空")
        private String apId;

        /**
         * 做 MAC 的密钥
         */
        @NotBlank(message = "secretKey不能为空")
        private String secretKey;

        /**
         * 签名编码
         */
        @NotBlank(message = "sign不能为空")
        private String sign;

        /**
         * 扩展号，可为空串
         */
        private String addSerial;
    }

    /**
     * key holds the account password, not an encryption key; that differs from SmsConfig, where
     * password also serves as one.
     */
    @Data
    public static class CuccSmsConfig {
        /**
         * 企业编号（SpCode）
         */
        private String code;

        /**
         * 账号（LoginName）
         */
        private String username;

        /**
         * 密码（Password）
         */
        private String key;

        /**
         * 请求地址
         */
        private String url;
    }
}
