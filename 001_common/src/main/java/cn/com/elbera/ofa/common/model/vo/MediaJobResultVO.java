/*
 * Submission result for one transcoding output.
 */
package cn.com.elbera.ofa.common.model.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 提交转码作业结果，one per output of the request
 */
@Data
@ApiModel("提交转码作业结果")
public class MediaJobResultVO {

    @ApiModelProperty("作业id")
    private String jobId;

    /**
     * When false, code and message explain why the submission failed.
     */
    @ApiModelProperty("是否提交成功")
    private Boolean success;

    @ApiModelProperty("错误码，成功时为空")
    private String code;

    @ApiModelProperty("错误信息，成功时为空")
    private String message;
}
