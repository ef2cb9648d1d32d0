package cn.com.elbera.ofa.common.model.dto;

import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import javax.validation.constraints.NotNull;

/**
 * 媒资截图入参
 */
@ApiModel
@JsonNaming(PropertyNamingStrategy.UpperCamelCaseStrategy.class)
@Data
public class MediaSnapshotStringDTO {
    /**
     * 输入参数
     */
    @ApiModelProperty("输入参数")
    @NotNull(message = "输入参数不能为空")
    private String input;
    /**
     * 截图参数
     */
    @ApiModelProperty("输出参数")
    @NotNull(message = "输出参数不能为空")
    private String snapshotConfig;
}
