/*
 * When Spring calls setEnvironment, copies spring.application.name into the project.name system
 * property, unless project.name is already set or the application name is empty, so an explicitly
 * supplied project.name wins.
 */
package cn.com.elbera.ofa.common.config;

import cn.com.elbera.ofa.common.utils.AssertUtil;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.EnvironmentAware;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;

/**
 * 判断系统属性中是否存在 project.name，如果不存在则将 spring.application.name 作为项目名
 *
 */
@Configuration
public class ProjectNacosNameConfig implements EnvironmentAware {

	@Value("${spring.application.name}")
	private String applicationName;

	@Override
	public void setEnvironment(Environment environment) {
		if (AssertUtil.isEmpty(System.getProperty("project.name")) && AssertUtil.isNotEmpty(applicationName)) {
			System.setProperty("project.name", applicationName);
		}
	}
}
