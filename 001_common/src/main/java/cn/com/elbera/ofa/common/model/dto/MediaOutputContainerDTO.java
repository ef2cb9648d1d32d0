package cn.com.elbera.ofa.common.model.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 容器格式, written as {"Format"}. The format is also the suffix of a generated output key.
 */
@ApiModel
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonNaming(value = PropertyNamingStrategy.UpperCamelCaseStrategy.class)
@Data
public class MediaOutputContainerDTO {
    /**
     * 容器格式
     */
    @ApiModelProperty(value = "容器格式", notes = "mp4|flv|m3u8|mp3|...")
    private String format;
}
