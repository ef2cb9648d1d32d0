package cn.com.elbera.ofa.common.model.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 文字水印配置, written with UpperCamelCase names ("Content", "FontSize") and null fields omitted.
 * The ranges are stated in the notes only; nothing here checks them.
 */
@ApiModel
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonNaming(value = PropertyNamingStrategy.UpperCamelCaseStrategy.class)
@Data
public class MediaOutputWatermarkTextDTO {
    /**
     * 水印文字，Base64编码
     */
    @ApiModelProperty(value = "水印文字", notes = "Base64编码")
    private String content;

    @ApiModelProperty(value = "字体", notes = "默认SimSun")
    private String fontName;

    @ApiModelProperty(value = "字体大小", notes = "默认16，范围(4,120)")
    private Integer fontSize;

    @ApiModelProperty(value = "字体颜色", notes = "颜色名或#RRGGBB，默认Black")
    private String fontColor;

    @ApiModelProperty(value = "字体透明度", notes = "默认1.0，范围(0,1]")
    private Double fontAlpha;

    @ApiModelProperty(value = "上边距", notes = "默认0，范围[0,4096]")
    private Integer top;

    @ApiModelProperty(value = "左边距", notes = "默认0，范围[0,4096]")
    private Integer left;

    @ApiModelProperty(value = "描边宽度", notes = "默认0，范围[0,4096]")
    private Integer borderWidth;

    @ApiModelProperty(value = "描边颜色", notes = "默认Black")
    private String borderColor;
}
