/*
 * Builds and submits media transcoding and snapshot jobs to the cloud media processing service
 * through the aliyuncs SDK, and queries the status of submitted jobs. Each overload that takes an
 * orgId fills missing bucket, location and output object names with configured OSS defaults and
 * generated keys. It then serializes the DTOs to JSON strings and hands them to the string-based
 * overload, which sends the request. Every SDK call builds its own client from the OSS properties,
 * shuts it down in a finally block, and turns SDK errors into RestException. Organisation codes
 * for generated keys come from the admin service via Feign.
 */
package cn.com.elbera.ofa.common.service.impl;

import cn.com.elbera.ofa.common.config.FileUploadProperties;
import cn.com.elbera.ofa.common.enums.ResultStateEnum;
import cn.com.elbera.ofa.common.exception.RestException;
import cn.com.elbera.ofa.common.feign.AdminFeign;
import cn.com.elbera.ofa.common.model.dto.MediaDTO;
import cn.com.elbera.ofa.common.model.dto.MediaInputDTO;
import cn.com.elbera.ofa.common.model.dto.MediaOutputDTO;
import cn.com.elbera.ofa.common.model.dto.MediaOutputWatermarkDTO;
import cn.com.elbera.ofa.common.model.dto.MediaQueryJobListDTO;
import cn.com.elbera.ofa.common.model.dto.MediaSnapshotDTO;
import cn.com.elbera.ofa.common.model.dto.MediaSnapshotStringDTO;
import cn.com.elbera.ofa.common.model.dto.MediaStringDTO;
import cn.com.elbera.ofa.common.model.vo.MediaJobResultVO;
import cn.com.elbera.ofa.common.model.vo.MediaQueryJobResultVO;
import cn.com.elbera.ofa.common.model.vo.MediaQuerySnapshotJobResultVO;
import cn.com.elbera.ofa.common.model.vo.MediaSnapshotJobResultVO;
import cn.com.elbera.ofa.common.model.vo.RestData;
import cn.com.elbera.ofa.common.service.IMediaService;
import cn.com.elbera.ofa.common.utils.AssertUtil;
import cn.com.elbera.ofa.common.utils.BeanUtils;
import cn.com.elbera.ofa.common.utils.JsonUtil;
import cn.com.elbera.ofa.common.utils.OssProperties;

import com.aliyuncs.DefaultAcsClient;
import com.aliyuncs.IAcsClient;
import com.aliyuncs.exceptions.ClientException;
import com.aliyuncs.exceptions.ServerException;
import com.aliyuncs.mts.model.v20140618.QueryJobListRequest;
import com.aliyuncs.mts.model.v20140618.QueryJobListResponse;
import com.aliyuncs.mts.model.v20140618.QuerySnapshotJobListRequest;
import com.aliyuncs.mts.model.v20140618.QuerySnapshotJobListResponse;
import com.aliyuncs.mts.model.v20140618.SubmitJobsRequest;
import com.aliyuncs.mts.model.v20140618.SubmitJobsResponse;
import com.aliyuncs.mts.model.v20140618.SubmitSnapshotJobRequest;
import com.aliyuncs.mts.model.v20140618.SubmitSnapshotJobResponse;
import com.aliyuncs.profile.DefaultProfile;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 媒体处理
 */
@Service
public class MediaServiceImpl implements IMediaService {
    private static final Logger log = LoggerFactory.getLogger(MediaServiceImpl.class);

    @Autowired
    private AdminFeign adminFeign;

    /**
     * Holds the bucket, location, region, credentials and pipeline id shared by every job request;
     * read once from the upload properties at construction.
     */
    private final OssProperties ossProperties;

    @Autowired
    public MediaServiceImpl(FileUploadProperties fileUploadProperties) {
        this.ossProperties = fileUploadProperties.getOss();
    }

    @Override
    public List<MediaJobResultVO> transcode(MediaDTO dto, Long orgId) {
        MediaStringDTO mediaStringDTO = new MediaStringDTO();
        MediaInputDTO input = dto.getInput();
        // The caller's input object is filled with defaults in place, before it is serialized on
        // the next steps, so the defaults reach the JSON.
        if (AssertUtil.isEmpty(input.getBucket()))
            input.setBucket(ossProperties.getBucketName());
        if (AssertUtil.isEmpty(input.getLocation()))
            input.setLocation(ossProperties.getLocation());

        mediaStringDTO.setInput(JsonUtil.toJson(input));

        // Each output gets a generated object name when none is given. Because the outputs are
        // only serialized after this loop, the generated names and watermark defaults are part of
        // the request.
        for (MediaOutputDTO outputDTO : dto.getOutputs()) {
            if (AssertUtil.isEmpty(outputDTO.getOutputObject())) {
                // A generated name needs a file extension, so a missing container or format is
                // rejected. For example, format mp4 gives a key ending in ".mp4".
                if (outputDTO.getContainer() == null || AssertUtil.isEmpty(outputDTO.getContainer().getFormat()))
                    throw new RestException(-1, "当OutputObject输出为空时候，outputDTO>Container>Format，不能为空");

                // 创建一个随机的输出对象名称
                outputDTO.setOutputObject(generateKey("." + outputDTO.getContainer().getFormat(), orgId));
            }

            // 验证水印配置
            if (AssertUtil.isNotEmpty(outputDTO.getWaterMarks())) {
                for (MediaOutputWatermarkDTO waterMark : outputDTO.getWaterMarks()) {
                    MediaInputDTO inputFile = waterMark.getInputFile();
                    // Watermarks without an input file are passed through unchanged.
                    if (inputFile != null) {
                        if (AssertUtil.isEmpty(inputFile.getObject()))
                            throw new RestException(-1, "水印输入地址不能为空");

                        // If either bucket or location is missing, both are replaced with the
                        // configured defaults. A watermark that gives only a bucket therefore
                        // loses that bucket.
                        if (AssertUtil.isEmpty(inputFile.getBucket()) || AssertUtil.isEmpty(inputFile.getLocation())) {
                            inputFile.setBucket(ossProperties.getBucketName());
                            inputFile.setLocation(ossProperties.getLocation());
                        }
                    }
                }
            }
        }

        mediaStringDTO.setOutputs(JsonUtil.toJson(dto.getOutputs()));


        // The output bucket and location fall back to the configured defaults when empty; unlike
        // the input, the DTO itself is not changed.
        mediaStringDTO.setOutputBucket(AssertUtil.isEmpty(dto.getOutputBucket()) ? ossProperties.getBucketName() : dto.getOutputBucket());
        mediaStringDTO.setOutputLocation(AssertUtil.isEmpty(dto.getOutputLocation()) ? ossProperties.getLocation() : dto.getOutputLocation());

        return transcode(mediaStringDTO);
    }

    @Override
    public MediaSnapshotJobResultVO snapshot(MediaSnapshotDTO dto, Long orgId) {
        MediaSnapshotStringDTO mediaSnapshotStringDTO = new MediaSnapshotStringDTO();
        MediaInputDTO input = dto.getInput();
        if (AssertUtil.isEmpty(input.getBucket()))
            input.setBucket(ossProperties.getBucketName());
        if (AssertUtil.isEmpty(input.getLocation()))
            input.setLocation(ossProperties.getLocation());

        mediaSnapshotStringDTO.setInput(JsonUtil.toJson(input));

        // The snapshot config must carry an output file; its missing bucket, location and object
        // are filled in place before the config is serialized.
        MediaInputDTO outputFile = dto.getSnapshotConfig().getOutputFile();

        if (AssertUtil.isEmpty(outputFile.getBucket()))
            outputFile.setBucket(ossProperties.getBucketName());
        if (AssertUtil.isEmpty(outputFile.getLocation()))
            outputFile.setLocation(ossProperties.getLocation());

        if (AssertUtil.isEmpty(outputFile.getObject()))
            outputFile.setObject(generateSnapshotKey(orgId));

        mediaSnapshotStringDTO.setSnapshotConfig(JsonUtil.toJson(dto.getSnapshotConfig()));
        MediaSnapshotJobResultVO vo = snapshot(mediaSnapshotStringDTO);
        // The returned fileUrl is the object key only, not a full URL, and may still contain the
        // {Count} text.
        vo.setFileUrl(outputFile.getObject());
        return vo;
    }

    /**
     * Sends one SubmitJobs request on the configured pipeline with the already-serialized input
     * and outputs, and maps each job result to a VO.
     */
    @Override
    public List<MediaJobResultVO> transcode(MediaStringDTO dto) {
        SubmitJobsRequest request = new SubmitJobsRequest();
        request.setInput(dto.getInput());
        request.setOutputs(dto.getOutputs());
        request.setOutputBucket(dto.getOutputBucket());
        request.setOutputLocation(dto.getOutputLocation());
        request.setPipelineId(ossProperties.getPipelineId());
        IAcsClient client = getAcsClient();
        try {
            SubmitJobsResponse response = client.getAcsResponse(request);
            List<MediaJobResultVO> jobResults;
            // An empty or missing result list yields an immutable empty list rather than null.
            if (AssertUtil.isEmpty(response.getJobResultList()))
                jobResults = Collections.emptyList();
            else
                jobResults = response.getJobResultList().stream().map(res -> {
                    MediaJobResultVO jobResultVO = BeanUtils.copyProperties(res, MediaJobResultVO.class);
                    // The job id sits on the nested job object, so it is set explicitly after the
                    // property copy.
                    jobResultVO.setJobId(res.getJob().getJobId());
                    return jobResultVO;
                }).collect(Collectors.toList());
            return jobResults;
        } catch (ServerException e) {
            log.error("提交媒体处理任务失败，阿里云服务器异常", e);
            throw new RestException(ResultStateEnum.MEDIA_ACS_SERVER_FAIL,
                    e.getErrCode(), e.getErrMsg(), e.getRequestId());
        } catch (ClientException e) {
            log.error("提交媒体处理任务失败", e);
            throw new RestException(ResultStateEnum.MEDIA_ACS_FAIL,
                    e.getErrCode(), e.getErrMsg(), e.getRequestId());
        } finally {
            // A new client is built for every call, so it is shut down here on success and on
            // failure.
            client.shutdown();
        }
    }

    /**
     * Submits one snapshot job on the configured pipeline and copies the returned snapshot job
     * into the VO; the caller sets any file URL.
     */
    @Override
    public MediaSnapshotJobResultVO snapshot(MediaSnapshotStringDTO dto) {
        SubmitSnapshotJobRequest request = new SubmitSnapshotJobRequest();
        request.setInput(dto.getInput());
        request.setSnapshotConfig(dto.getSnapshotConfig());
        request.setPipelineId(ossProperties.getPipelineId());
        IAcsClient client = getAcsClient();
        try {
            SubmitSnapshotJobResponse response = client.getAcsResponse(request);
            return BeanUtils.copyProperties(response.getSnapshotJob(), MediaSnapshotJobResultVO.class);
        } catch (ServerException e) {
            log.error("提交媒体处理任务失败，阿里云服务器异常", e);
            throw new RestException(ResultStateEnum.MEDIA_ACS_SERVER_FAIL,
                    e.getErrCode(), e.getErrMsg(), e.getRequestId());
        } catch (ClientException e) {
            log.error("提交媒体处理任务失败", e);
            throw new RestException(ResultStateEnum.MEDIA_ACS_FAIL,
                    e.getErrCode(), e.getErrMsg(), e.getRequestId());
        } finally {
            client.shutdown();
        }
    }

    /**
     * Looks up transcoding jobs by the ids in the DTO, passed through in whatever format the DTO
     * holds them.
     */
    @Override
    public List<MediaQueryJobResultVO> queryJobList(MediaQueryJobListDTO dto) {
        QueryJobListRequest request = new QueryJobListRequest();
        request.setJobIds(dto.getJobIds());
        IAcsClient client = getAcsClient();
        try {
            QueryJobListResponse response = client.getAcsResponse(request);
            List<MediaQueryJobResultVO> list;
            if (AssertUtil.isEmpty(response.getJobList()))
                list = Collections.emptyList();
            else
                list = response.getJobList().stream().map(res -> {
                    MediaQueryJobResultVO vo = BeanUtils.copyProperties(res, MediaQueryJobResultVO.class);
                    QueryJobListResponse.Job.Output.OutputFile output = res.getOutput().getOutputFile();
                    // For transcoding jobs, fileUrl is set to the bare output object key.
                    vo.setFileUrl(output.getObject());
                    return vo;
                }).collect(Collectors.toList());
            return list;
        } catch (ServerException e) {
            log.error("提交媒体处理任务失败，阿里云服务器异常", e);
            throw new RestException(ResultStateEnum.MEDIA_ACS_SERVER_FAIL,
                    e.getErrCode(), e.getErrMsg(), e.getRequestId());
        } catch (ClientException e) {
            log.error("提交媒体处理任务失败", e);
            throw new RestException(ResultStateEnum.MEDIA_ACS_FAIL,
                    e.getErrCode(), e.getErrMsg(), e.getRequestId());
        } finally {
            client.shutdown();
        }
    }

    @Override
    public List<MediaQuerySnapshotJobResultVO> querySnapshotJobList(MediaQueryJobListDTO dto) {
        QuerySnapshotJobListRequest request = new QuerySnapshotJobListRequest();
        request.setSnapshotJobIds(dto.getJobIds());
        IAcsClient client = getAcsClient();
        try {
            QuerySnapshotJobListResponse response = client.getAcsResponse(request);
            List<MediaQuerySnapshotJobResultVO> list;
            if (AssertUtil.isEmpty(response.getSnapshotJobList()))
                list = Collections.emptyList();
            else
                list = response.getSnapshotJobList().stream().map(res -> {
                    MediaQuerySnapshotJobResultVO vo = BeanUtils.copyProperties(res, MediaQuerySnapshotJobResultVO.class);
                    QuerySnapshotJobListResponse.SnapshotJob.SnapshotConfig.OutputFile output = res.getSnapshotConfig().getOutputFile();
                    vo.setFileUrl(String.format("http://%s.%s.aliyuncs.com/%s", output.getBucket(), output.getLocation(), output.getObject()));
                    return vo;
                }).collect(Collectors.toList());
            return list;
        } catch (ServerException e) {
            log.error("提交媒体处理任务失败，阿里云服务器异常", e);
            throw new RestException(ResultStateEnum.MEDIA_ACS_SERVER_FAIL,
                    e.getErrCode(), e.getErrMsg(), e.getRequestId());
        } catch (ClientException e) {
            log.error("提交媒体处理任务失败", e);
            throw new RestException(ResultStateEnum.MEDIA_ACS_FAIL,
                    e.getErrCode(), e.getErrMsg(), e.getRequestId());
        } finally {
            client.shutdown();
        }
    }

    /**
     * 获取阿里云acsClient
     */
    private IAcsClient getAcsClient() {
        // Region and credentials come from the OSS properties on every call; nothing is cached
        // between calls.
        DefaultProfile profile = DefaultProfile.getProfile(ossProperties.getRegionID(), ossProperties.getAccessKeyId(), ossProperties.getAccessKeySecret());
        return new DefaultAcsClient(profile);
    }

    /**
     * Builds a snapshot key as orgCode/yyyyMMdd/uuid_{Count}.jpg. It falls back to "default" when
     * the orgId is empty or the admin service returns no code.
     */
    private String generateSnapshotKey(Long orgId) {
        String orgCode = null;
        if (AssertUtil.isNotEmpty(orgId)) {
            // This makes a remote call for each generated key, so one transcode with several
            // unnamed outputs makes several calls.
            RestData<String> restData = adminFeign.getOrgCode(orgId);
            orgCode = restData.getData();
        }
        if (AssertUtil.isEmpty(orgCode))
            orgCode = "default";

        String date = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        // 生成objectName
        return orgCode + "/" + date + "/" + UUID.randomUUID() + "_{Count}.jpg";
    }

    /**
     * 生成文件路径 {OrgCode}/{年月日}/uuid.后缀
     *
     * @param suffix 后缀
     * @param orgId  机构id
     * @return 路径
     */
    private String generateKey(String suffix, Long orgId) {
        // A null or empty orgId skips the remote lookup entirely.
        String orgCode = null;
        if (AssertUtil.isNotEmpty(orgId)) {
            RestData<String> restData = adminFeign.getOrgCode(orgId);
            orgCode = restData.getData();
        }
        if (AssertUtil.isEmpty(orgCode))
            orgCode = "default";

        // The date is today's local date in yyyyMMdd form. For example, a null orgId and suffix
        // ".mp4" give "default/", then the date, a slash, a random UUID and ".mp4".
        String date = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        // 生成objectName
        return orgCode + "/" + date + "/" + UUID.randomUUID() + suffix;
    }
}
