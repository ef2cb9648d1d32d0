package cn.com.elbera.ofa.common.model.vo;

import io.swagger.annotations.ApiModel;

/**
 * 截图作业查询结果: the same fields as the submit result, with fileUrl as a full http URL.
 */
@ApiModel("截图作业查询结果")
public class MediaQuerySnapshotJobResultVO extends MediaSnapshotJobResultVO {
}
