package cn.com.elbera.ofa.common.model.dto;

import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 媒资请求入参
 */
@ApiModel
@JsonNaming(value = PropertyNamingStrategy.UpperCamelCaseStrategy.class)
@Data
public class MediaStringDTO {
    /**
     * 输入参数
     */
    @ApiModelProperty("输入参数")
    private String input;
    /**
     * 输出参数
     */
    @ApiModelProperty("输出参数")
    private String outputs;
    /**
     * 输出oss所在地域
     */
    @ApiModelProperty(
        value = "输出oss所在地域",
        notes = "非必要，可不传，用系统配置默认的"
    )
    private String outputLocation;
    /**
     * 输出oss所在桶
     */
    @ApiModelProperty(
        value = "输出oss所在桶",
        notes = "非必要，可不传，用系统配置默认的"
    )
    private String outputBucket;
}
