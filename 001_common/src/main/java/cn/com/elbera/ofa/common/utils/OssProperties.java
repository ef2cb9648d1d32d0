/*
 * Plain binding of Alibaba Cloud OSS and media-processing settings. The credentials and bucketName
 * locate storage, while location, pipelineId and regionID serve media processing. fullPath has no
 * default, so it is null rather than false when unset.
 */
package cn.com.elbera.ofa.common.utils;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 阿里云 OSS 配置，前缀 ofa.common.oss；文件上传配置 ofa.common.file-upload.oss 也是这一形式。
 */
@Data
@Component
@ConfigurationProperties(prefix = "ofa.common.oss")
public class OssProperties {

    private String endpoint;

    private String accessKeyId;

    private String accessKeySecret;

    private String bucketName;

    /**
     * 访问文件的域名，返回地址以它开头
     */
    private String bucketEndpoint;

    /**
     * 为 true 时返回带 bucketEndpoint 的完整地址
     */
    private Boolean fullPath;

    /**
     * OSS 所在地域，如 oss-cn-hangzhou（媒体处理的输入输出位置）
     */
    private String location;

    /**
     * 媒体处理管道 ID
     */
    private String pipelineId;

    /**
     * 媒体处理服务地域 ID，如 cn-hangzhou
     */
    private String regionID;
}
