/*
 * Lombok's @Data generates the accessors for these watermark settings, which are carried between
 * services. Defaults come from the field initializers, so text, isEnable, watermarkType and img
 * stay null unless they are set.
 */
package cn.com.elbera.ofa.common.feign.model.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 水印配置
 */
@ApiModel
@Data
public class OfaOrgWatermarkConfigDTO {

	@ApiModelProperty("水印文本")
    private String text;

    @ApiModelProperty("是否使用水印 0否 1是")
    private Integer isEnable;

    @ApiModelProperty("文字字体  1宋体 2楷体 3黑体 4仿宋 ")
    private Integer type = 1;
    
    @ApiModelProperty("文字颜色 参数值为RGB颜色值")
    private String color = "FFFFFF";

    @ApiModelProperty("水印大小")
    private Integer size = 30;

    @ApiModelProperty("透明度0-100")
    private Integer t = 100;

    @ApiModelProperty("水印位置默认9 1左上 2中上 3右上 4左中 5中部 6右中 7左下 8中下 9右下")
    private Integer g = 9;

    @ApiModelProperty("图片比例【针对阿里OSS图片水印】0-100")
    private Integer p = 15;

    @ApiModelProperty("水印类型：1文字 2图片")
    private Integer watermarkType;

    @ApiModelProperty("水印图片")
    private String img;

    @ApiModelProperty("缩放比例【腾讯COS】1-250 单位千分比")
    private Integer spcent = 30;

}
