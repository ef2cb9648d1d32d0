/*
 * Binds the ofa.common.file-upload settings: type names the upload backend, and each backend has
 * its own nested block. The nested objects are created when the class is built, so a block that is
 * missing from the configuration is an empty object with null fields, not null.
 */
package cn.com.elbera.ofa.common.config;

import cn.com.elbera.ofa.common.utils.OssProperties;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 文件上传配置，前缀 ofa.common.file-upload。
 */
@Data
@Component
@ConfigurationProperties(prefix = "ofa.common.file-upload")
public class FileUploadProperties {

    /**
     * 上传服务类型：oss、cos、local，为空时用 oss
     */
    private String type;

    /**
     * OSS settings use the shared OssProperties type rather than a nested class.
     */
    private OssProperties oss = new OssProperties();

    private CosProperties cos = new CosProperties();

    private LocalProperties local = new LocalProperties();

    /**
     * 腾讯云 COS 配置
     */
    @Data
    public static class CosProperties {
        /**
         * 访问文件的域名
         */
        private String domain;

        /**
         * secretId and secretKey are the COS API credentials.
         */
        private String secretId;

        private String secretKey;

        /**
         * 地域，如 ap-guangzhou
         */
        private String region;

        /**
         * Bucket that uploads go to in the configured region.
         */
        private String bucketName;
    }

    /**
     * 本地磁盘配置
     */
    @Data
    public static class LocalProperties {
        /**
         * 访问文件的域名
         */
        private String domain;

        /**
         * 文件保存的根目录
         */
        private String savePath;
    }
}
