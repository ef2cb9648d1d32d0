package cn.com.elbera.ofa.common.model.dto;

import cn.com.elbera.ofa.common.serializer.ObjectToStringSerializer;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonNaming;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import javax.validation.constraints.NotNull;

/**
 * 截图参数
 */
@ApiModel
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonNaming(value = PropertyNamingStrategy.UpperCamelCaseStrategy.class)
@Data
public class MediaSnapshotConfigDTO {
    /**
     * 输出文件参数
     */
    @ApiModelProperty("输出参数")
    @JsonSerialize(using = ObjectToStringSerializer.class)
    @NotNull(message = "输出参数不能为空")
    private MediaInputDTO outputFile;
    /**
     * 单帧截图的时间点，也是多帧截图的开始时间点
     */
    @ApiModelProperty(
        value = "单帧截图的时间点，也是多帧截图的开始时间点",
        notes = "整数类型，单位：毫秒"
    )
    private String time;
    /**
     * 时间间隔
     */
    @ApiModelProperty(
        value = "间隔时间",
        notes = "单位秒"
    )
    private String interval;
    /**
     * 截图数量
     */
    @ApiModelProperty(
        value = "截图数量",
        notes = "1"
    )
    private String num;
    /**
     * 图像高度
     */
    @ApiModelProperty(
        value = "高度",
        notes = "单位：像素，建议不要同时任意设置宽和高的值，以免引起图像比例失真。"
    )
    private String height;
    /**
     * 图像宽度
     */
    @ApiModelProperty(
        value = "宽度",
        notes = "单位：像素，建议不要同时任意设置宽和高的值，以免引起图像比例失真。"
    )
    private String width;
    /**
     * 截图类型
     */
    @ApiModelProperty(
        value = "截图类型",
        notes = "normal|intra,普通帧|关键帧"
    )
    private String frameType;
}
