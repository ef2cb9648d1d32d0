/*
 * Deployment environments, each carrying its lowercase name as the env string.
 */
package cn.com.elbera.ofa.common.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 环境枚举
 */
@Getter
@AllArgsConstructor
public enum EnvironmentEnum {

    LOCAL("local"),
    DEV("dev"),
    TEST("test"),
    RELEASE("release"),
    PROD("prod");

    private String env;

}
