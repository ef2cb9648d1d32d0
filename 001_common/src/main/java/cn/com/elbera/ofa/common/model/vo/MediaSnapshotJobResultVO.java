/*
 * Result of submitting a snapshot job.
 */
package cn.com.elbera.ofa.common.model.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 截图作业结果
 */
@Data
@ApiModel("截图作业结果")
public class MediaSnapshotJobResultVO {

    /**
     * The job id is named id here, not jobId as in the transcoding results.
     */
    @ApiModelProperty("作业id")
    private String id;

    @ApiModelProperty("用户自定义数据")
    private String userData;

    @ApiModelProperty("管道id")
    private String pipelineId;

    @ApiModelProperty(value = "作业状态", notes = "Submitted|Snapshoting|Success|Fail")
    private String state;

    @ApiModelProperty("错误码")
    private String code;

    /**
     * Counts are returned as strings, for example "10".
     */
    @ApiModelProperty("截图数量")
    private String count;

    @ApiModelProperty("雪碧图数量")
    private String tileCount;

    @ApiModelProperty("错误信息")
    private String message;

    @ApiModelProperty("创建时间")
    private String creationTime;

    /**
     * Address of the snapshot file.
     */
    @ApiModelProperty("截图文件地址")
    private String fileUrl;
}
