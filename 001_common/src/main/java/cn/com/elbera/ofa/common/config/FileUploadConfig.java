/*
 * Chooses the single IFileUploadService bean to expose, picking the first candidate whose isHandle
 * accepts the configured type, or "oss" when none is set.
 */
package cn.com.elbera.ofa.common.config;

import cn.com.elbera.ofa.common.exception.RestException;
import cn.com.elbera.ofa.common.service.IFileUploadService;
import cn.com.elbera.ofa.common.utils.AssertUtil;

import java.util.List;
import java.util.Optional;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class FileUploadConfig {
    @Bean
    public IFileUploadService fileUploadService(FileUploadProperties fileUploadProperties, List<IFileUploadService> fileUploadServiceList) {
        String type = AssertUtil.isEmpty(fileUploadProperties.getType()) ? "oss" : fileUploadProperties.getType();
        Optional<IFileUploadService> fileUploadService = fileUploadServiceList.stream().filter(res -> res.isHandle(type)).findFirst();
        // No candidate accepts the type, so bean creation fails with a RestException and the
        // context does not start.
        if (!fileUploadService.isPresent()) {
            throw new RestException(-1, "没有找到指定的文件上传服务器类型");
        }
        return fileUploadService.get();
    }
}
