/*
 * Active unless i18n.enabled is set to something other than true. Builds the message source from
 * bundle names under the i18n directory and resolves the locale from the Accept-Language header,
 * with simplified Chinese as the default. The bundle names come from getBaseName, which combines
 * the configured modules and file prefixes.
 */
package cn.com.elbera.ofa.common.config;

import cn.com.elbera.ofa.common.utils.AssertUtil;
import cn.com.elbera.ofa.common.utils.I18nProperties;

import java.util.Locale;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.web.servlet.LocaleResolver;
import org.springframework.web.servlet.i18n.AcceptHeaderLocaleResolver;

@Configuration
@EnableConfigurationProperties(I18nProperties.class)
@ConditionalOnProperty(name = "i18n.enabled", havingValue = "true", matchIfMissing = true)
public class I18nConfig {
	@Autowired
	private I18nProperties i18nProperties;

	public static final String DEFAULT_MESSAGE = "message";

	public static final String BASE_PACKAGE = "i18n";

	public static final String MODULE = "common";

	@Bean(name = "messageSource")
	public MessageSource i18nMessageSource() {
		ResourceBundleMessageSource resourceBundleMessageSource = new ResourceBundleMessageSource();
		// An unknown code is returned as its own text instead of raising an exception.
		resourceBundleMessageSource.setUseCodeAsDefaultMessage(true);
		resourceBundleMessageSource.setDefaultEncoding("UTF-8");
		// A language without its own bundle gets the default (zh_CN) texts, not those of the JVM's locale.
		resourceBundleMessageSource.setFallbackToSystemLocale(false);
		// Spring tries these basenames in the given order, so module bundles take precedence over
		// common ones and both over the root ones.
		resourceBundleMessageSource.setBasenames(getBaseName());
		return resourceBundleMessageSource;
	}

	@Bean
	@ConditionalOnMissingBean(LocaleResolver.class)
	public LocaleResolver localeResolver() {
		AcceptHeaderLocaleResolver localeResolver = new AcceptHeaderLocaleResolver();
		// 设置默认区域,
		localeResolver.setDefaultLocale(Locale.SIMPLIFIED_CHINESE);
		return localeResolver;
	}

	/**
	 * 按模块目录和文件前缀组合出消息资源的 basename，最后追加 i18n 根目录下的前缀
	 *
	 */
	private String[] getBaseName() {
		String[] modules;
		if (AssertUtil.isNotEmpty(i18nProperties.getModules())) {
			modules = new String[i18nProperties.getModules().length + 1];
			System.arraycopy(i18nProperties.getModules(), 0, modules, 0, i18nProperties.getModules().length);
			modules[i18nProperties.getModules().length] = MODULE;
		} else {
			modules = new String[]{MODULE};
		}
		String[] filePrefix = AssertUtil.isEmpty(i18nProperties.getFilePrefix()) ? new String[]{DEFAULT_MESSAGE} : i18nProperties.getFilePrefix();
		int count = 0;
		// Each module, including the appended common one, gets one name per prefix, plus one root
		// name per prefix: with modules [order] and no prefixes set, modules becomes [order,
		// common], the size is 2*1+1 = 3 and the names are i18n/order/message, i18n/common/message
		// and i18n/message.
		String[] baseName = new String[modules.length * filePrefix.length + filePrefix.length];
		for (String module : modules) {
			for (String prefix : filePrefix) {
				baseName[count++] = String.format("%s/%s/%s", BASE_PACKAGE, module, prefix);
			}
		}
		for (String prefix : filePrefix) {
			baseName[count++] = String.format("%s/%s", BASE_PACKAGE, prefix);
		}
		return baseName;
	}

}
