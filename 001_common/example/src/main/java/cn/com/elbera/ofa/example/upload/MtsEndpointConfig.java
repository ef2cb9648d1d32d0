/*
 * Points the Aliyun SDK's MTS calls at a chosen host, and only when example.upload.mts-endpoint is
 * set.
 */
package cn.com.elbera.ofa.example.upload;

import com.aliyuncs.profile.DefaultProfile;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Configuration;

/**
 * Registers example.upload.mts-endpoint (host:port, spoken to over HTTP, the SDK's default) as the
 * Aliyun SDK's endpoint of MTS in the configured region, so every client IMediaService builds
 * reaches it instead of the cloud.
 */
@Configuration
@ConditionalOnProperty("example.upload.mts-endpoint")
public class MtsEndpointConfig {

    public MtsEndpointConfig(@Value("${ofa.common.file-upload.oss.region-id}") String regionId,
                             @Value("${example.upload.mts-endpoint}") String endpoint) {
        // addEndpoint is static, so registering it in the constructor affects every SDK client in
        // the JVM, not just this bean.
        DefaultProfile.addEndpoint(regionId, "Mts", endpoint);
    }
}
