package cn.com.elbera.ofa.common.model.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * OSS文件地址, written as {"Bucket","Location","Object"}: the media input, a watermark file or a
 * snapshot output. An empty bucket or location is filled from the configured OSS defaults.
 */
@ApiModel
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonNaming(value = PropertyNamingStrategy.UpperCamelCaseStrategy.class)
@Data
public class MediaInputDTO {
    /**
     * oss桶
     */
    @ApiModelProperty(value = "oss所在桶", notes = "非必要，可不传，用系统配置默认的")
    private String bucket;
    /**
     * oss所在地域
     */
    @ApiModelProperty(value = "oss所在地域", notes = "非必要，可不传，用系统配置默认的，如oss-cn-hangzhou")
    private String location;
    /**
     * 文件地址（相对地址）
     */
    @ApiModelProperty(value = "文件地址（相对地址）", notes = "VID_20220124_151733.mp4")
    private String object;
}
