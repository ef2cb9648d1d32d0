package cn.com.elbera.ofa.common.utils;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 国际化配置，前缀 i18n。消息文件位于 i18n/{module}/{filePrefix}。
 */
@Data
@ConfigurationProperties(prefix = "i18n")
public class I18nProperties {

    /**
     * 模块目录，common 总会追加在最后
     */
    private String[] modules;

    /**
     * 消息文件前缀，为空时用 message
     */
    private String[] filePrefix;
}
