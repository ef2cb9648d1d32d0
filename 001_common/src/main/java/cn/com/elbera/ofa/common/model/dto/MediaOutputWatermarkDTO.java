/*
 * Describes one watermark placed on a media output, either text or an image or video file, with
 * its size, corner anchor and offsets. It is serialized the same way as the sibling output DTOs,
 * with upper-camel-case names and null fields omitted.
 */
package cn.com.elbera.ofa.common.model.dto;

import cn.com.elbera.ofa.common.serializer.ObjectToStringSerializer;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonNaming;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * The nested textWaterMark and inputFile settings are handed to ObjectToStringSerializer instead
 * of Jackson's default bean serialization, and the type value of Image or Text is meant to say
 * which one applies. Names map directly, so waterMarkTemplateId becomes WaterMarkTemplateId and dx
 * becomes Dx.
 */
@ApiModel
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonNaming(value = PropertyNamingStrategy.UpperCamelCaseStrategy.class)
@Data
public class MediaOutputWatermarkDTO {
    /**
     * 模板ID
     */
    @ApiModelProperty("模板ID")
    private String waterMarkTemplateId;

    /**
     * 图片视频Image|文字Text
     */
    @ApiModelProperty(value = "类型",notes = "Image|Text，图片视频Image|文字Text")
    private String type;

    /**
     * 文字配置
     */
    @ApiModelProperty("文字配置")
    @JsonSerialize(using = ObjectToStringSerializer.class)
    private MediaOutputWatermarkTextDTO textWaterMark;

    /**
     * 视频|图片
     */
    @ApiModelProperty(value = "水印地址", notes = "PNG|APNG动图|mov视频")
    @JsonSerialize(using = ObjectToStringSerializer.class)
    private MediaInputDTO inputFile;

    /**
     * 宽度
     */
    @ApiModelProperty(value = "宽度", notes = "宽度大小限制在[8，4096]，且为偶数")
    private Integer width;

    /**
     * 高度
     */
    @ApiModelProperty(value = "高度", notes = "高度大小限制在[8，4096]，且为偶数")
    private Integer height;

    /**
     * 位置定义 TopRight|TopLeft|BottomRight|BottomLeft
     */
    @ApiModelProperty(value = "位置", notes = "TopRight|TopLeft|BottomRight|BottomLeft，右上|左上|右下|左下")
    private String referPos;

    /**
     * 水平偏移量
     */
    @ApiModelProperty(value = "水平偏移量", notes = "偏移量范围：[8，4096]")
    private Integer dx;

    /**
     * 垂直偏移量
     */
    @ApiModelProperty(value = "垂直偏移量", notes = "偏移量范围：[8，4096]")
    private Integer dy;
}
