/*
 * State and output of one transcoding job.
 */
package cn.com.elbera.ofa.common.model.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 转码作业查询结果
 */
@Data
@ApiModel("转码作业查询结果")
public class MediaQueryJobResultVO {

    @ApiModelProperty("作业id")
    private String jobId;

    /**
     * One of the states listed in notes, for example TranscodeSuccess.
     */
    @ApiModelProperty(value = "作业状态", notes = "Submitted|Transcoding|TranscodeSuccess|TranscodeFail|TranscodeCancelled")
    private String state;

    @ApiModelProperty("错误码")
    private String code;

    @ApiModelProperty("错误信息")
    private String message;

    /**
     * Progress of the transcoding job.
     */
    @ApiModelProperty("转码进度")
    private Long percent;

    @ApiModelProperty("管道id")
    private String pipelineId;

    @ApiModelProperty("创建时间")
    private String creationTime;

    @ApiModelProperty("完成时间")
    private String finishTime;

    /**
     * Relative OSS key of the output, for example out/video.mp4.
     */
    @ApiModelProperty("输出文件地址（相对地址）")
    private String fileUrl;
}
