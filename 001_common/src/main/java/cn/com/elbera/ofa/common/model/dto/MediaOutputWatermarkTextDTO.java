package cn.com.elbera.ofa.common.model.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import io.swagger.annotations.ApiModel;

import lombok.Data;

/**
 * 文字水印配置, written with UpperCamelCase names and null fields omitted.
 */
@ApiModel
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonNaming(value = PropertyNamingStrategy.UpperCamelCaseStrategy.class)
@Data
public class MediaOutputWatermarkTextDTO {
}
