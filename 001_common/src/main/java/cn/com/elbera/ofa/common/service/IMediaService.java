package cn.com.elbera.ofa.common.service;

import cn.com.elbera.ofa.common.model.dto.MediaDTO;
import cn.com.elbera.ofa.common.model.dto.MediaQueryJobListDTO;
import cn.com.elbera.ofa.common.model.dto.MediaSnapshotDTO;
import cn.com.elbera.ofa.common.model.dto.MediaSnapshotStringDTO;
import cn.com.elbera.ofa.common.model.dto.MediaStringDTO;
import cn.com.elbera.ofa.common.model.vo.MediaJobResultVO;
import cn.com.elbera.ofa.common.model.vo.MediaQueryJobResultVO;
import cn.com.elbera.ofa.common.model.vo.MediaQuerySnapshotJobResultVO;
import cn.com.elbera.ofa.common.model.vo.MediaSnapshotJobResultVO;

import java.util.List;

/**
 * 媒资服务
 */
public interface IMediaService {

    /**
     * 视频转码任务创建接口(传入的文件信息为type为long)
     * @param mediaDTO 转码信息
     * @param orgId 机构id
     */
    List<MediaJobResultVO> transcode(MediaDTO mediaDTO, Long orgId);

    /**
     * 视频截图任务创建接口(传入的文件参数为type为long)
     * @param mediaSnapshotDTO 截屏信息
     * @param orgId 机构id
     */
    MediaSnapshotJobResultVO snapshot(MediaSnapshotDTO mediaSnapshotDTO, Long orgId);

    /**
     *视频转码任务创建接口(传入的文件信息为type为String)
     * @param mediaStringDTO 转码信息
     */
    List<MediaJobResultVO> transcode(MediaStringDTO mediaStringDTO);

    /**
     * 视频截图任务创建接口(传入的文件信息为type为String)
     * @param mediaSnapshotStringDTO 截屏信息
     */
    MediaSnapshotJobResultVO snapshot(MediaSnapshotStringDTO mediaSnapshotStringDTO);

    /**
     * 获取转码任务信息
     * @param mediaQueryJobListDTO 查询信息
     */
    List<MediaQueryJobResultVO> queryJobList(MediaQueryJobListDTO mediaQueryJobListDTO);

    /**
     * 获得相应的视频截图任务信息
     * @param mediaQueryJobListDTO 查询信息
     */
    List<MediaQuerySnapshotJobResultVO> querySnapshotJobList(MediaQueryJobListDTO mediaQueryJobListDTO);

}
