/*
 * Carries the video encoding settings of a media output as a plain Lombok data holder: codec,
 * profile, bitrate or CRF, frame size, frame rate, GOP, scan mode, buffer size, peak rate and a
 * disable switch. Jackson writes it with upper-camel-case property names and leaves out every null
 * field, while Swagger shows the documented ranges to API users.
 */
package cn.com.elbera.ofa.common.model.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * Every numeric and flag field uses a wrapper type, so a value never set stays null and is dropped
 * from the JSON; for example, setting only codec to "H.264" and fps to 25 produces just the keys
 * Codec and Fps. The remove field is a String rather than a Boolean, and its notes say the value
 * true voids all other settings.
 */
@ApiModel
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonNaming(value = PropertyNamingStrategy.UpperCamelCaseStrategy.class)
@Data
public class MediaOutputVideoDTO {
    /**
     * 视频流编码格式
     */
    @ApiModelProperty(value = "编码格式", notes = "H.264|H.265")
    private String codec;

    /**
     * 编码级别
     */
    @ApiModelProperty(value = "编码级别", notes = "high|mai|baseline|，高分辨率|标准|移动设备")
    private String profile;

    /**
     * 码率，码率大小限制在［10,50000]
     */
    @ApiModelProperty(value = "码率", notes = "码率大小限制在［10,50000]")
    private Integer bitrate;

    /**
     * 码率质量控制因子
     */
    @ApiModelProperty(value = "质量控制因子", notes = "码率质量控制因子大小限制在[0,51],非必填项,填写后码率的设置失效")
    private Integer crf;

    /**
     * 视频宽度的值
     * px
     * 范围：[128，4096]
     */
    @ApiModelProperty(value = "视频宽度(px)", notes = "视频原始宽度值范围：[128，4096]")
    private Integer width;

    /**
     * 视频高度的值
     * px
     * 范围：[128，4096]
     */
    @ApiModelProperty(value = "视频高度(px)", notes = "视频原始高度值范围：[128，4096]")
    private Integer height;

    /**
     * 横竖屏自适应
     */
    @ApiModelProperty("横竖屏自适应")
    private Boolean longShortMode;

    /**
     * 帧率/s 帧率大小限制在(0,60]
     */
    @ApiModelProperty(value = "帧率(fps)", notes = "帧率大小限制在(0,60]")
    private Integer fps;

    /**
     * 关键帧间最大帧数
     * 范围：[1,100000]
     */
    @ApiModelProperty(value = "关键帧间最大帧数", notes = "关键帧间最大帧数限制在[1,100000]")
    private Integer gop;

    /**
     * 扫描模式
     * 隔行扫描/逐行扫描
     */
    @ApiModelProperty(value = "扫描模式", notes = "interlaced|progressive")
    private String scanMode;

    /**
     * 缓冲区大小，缓冲区大小限制在[1000,128000]
     */
    @ApiModelProperty(value = "缓冲区大小", notes = "缓冲区大小限制在[1000,128000]")
    private Integer bufsize;

    /**
     * 视频码率峰值，视频码率峰值限制在[10,50000]
     */
    @ApiModelProperty(value = "码率峰值", notes = "视频码率峰值限制在[10,50000]")
    private Integer maxrate;

    /**
     * 是否禁用
     */
    @ApiModelProperty(value = "禁用", notes = "true，设置之后参数全部失效")
    private String remove;
}
