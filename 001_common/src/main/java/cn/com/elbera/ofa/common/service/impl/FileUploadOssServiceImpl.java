/*
 * Stores files in an Aliyun OSS bucket under generated keys and runs resumable multipart uploads
 * whose progress is kept in Redis. multipartUpload opens an upload for a new file hash through
 * generateMultiPartUploadId, then sends each part and records its PartETag.
 * completeMultipartUpload checks the part count, asks OSS to join the parts, clears the Redis
 * entries through removeRedisCached and remembers the final key per hash and user for
 * multipartCheck. abortMultipartUpload cancels the upload and clears the same entries. Each OSS
 * call builds a fresh client from FileUploadProperties and shuts it down in a finally block.
 */
package cn.com.elbera.ofa.common.service.impl;

import cn.com.elbera.ofa.common.config.FileUploadProperties;
import cn.com.elbera.ofa.common.enums.OSSWatermarkFontEnum;
import cn.com.elbera.ofa.common.enums.OSSWatermarkPlaceEnum;
import cn.com.elbera.ofa.common.exception.RestException;
import cn.com.elbera.ofa.common.feign.AdminFeign;
import cn.com.elbera.ofa.common.feign.model.dto.OfaOrgWatermarkConfigDTO;
import cn.com.elbera.ofa.common.model.dto.MultiPartUploadDto;
import cn.com.elbera.ofa.common.model.vo.RestData;
import cn.com.elbera.ofa.common.service.IFileUploadService;
import cn.com.elbera.ofa.common.utils.AssertUtil;
import cn.com.elbera.ofa.common.utils.OssUtil;
import cn.com.elbera.ofa.common.utils.RedisUtil;
import cn.com.elbera.ofa.common.utils.WatermarkUtil;

import com.alibaba.fastjson.JSON;
import com.aliyun.oss.OSS;
import com.aliyun.oss.model.AbortMultipartUploadRequest;
import com.aliyun.oss.model.CompleteMultipartUploadRequest;
import com.aliyun.oss.model.CompleteMultipartUploadResult;
import com.aliyun.oss.model.InitiateMultipartUploadRequest;
import com.aliyun.oss.model.InitiateMultipartUploadResult;
import com.aliyun.oss.model.PartETag;
import com.aliyun.oss.model.UploadPartRequest;
import com.aliyun.oss.model.UploadPartResult;

import java.io.File;
import java.io.InputStream;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import lombok.NonNull;
import lombok.SneakyThrows;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * OSS-backed upload service, chosen when the type is "oss". Multipart state lives in Redis under
 * four keys: fileHash to uploadId, uploadId to object key, "part_etag:" plus uploadId to a hash of
 * part number to PartETag, and "uploaded:" plus hash, ":" and userId to the final key.
 */
@Service
@Slf4j
public class FileUploadOssServiceImpl implements IFileUploadService {

    @Autowired
    private FileUploadProperties fileUploadProperties;
    @Autowired
    private AdminFeign adminFeign;

    /**
     * Builds a new OssUtil on every call from the configured endpoint, credentials and bucket;
     * methods that take its client shut that client down themselves in a finally block.
     */
    private OssUtil getOssUtil(){
        return new OssUtil(fileUploadProperties.getOss().getEndpoint(),
                fileUploadProperties.getOss().getAccessKeyId(),
                fileUploadProperties.getOss().getAccessKeySecret(),
                fileUploadProperties.getOss().getBucketName());
    }

    /**
     * Key shape is orgCode/yyyyMMdd/uuid plus suffix, for example "default/yyyyMMdd/<uuid>.png".
     * The org code is "default" when orgId is empty or the admin service returns an empty code.
     * The suffix already includes its dot; a file name without a dot gives an empty suffix.
     */
    private String generateKey(String suffix,Long orgId) {
        String orgCode = null;
        if (AssertUtil.isNotEmpty(orgId)){
            RestData<String> restData = adminFeign.getOrgCode(orgId);
            orgCode = restData.getData();
        }
        if (AssertUtil.isEmpty(orgCode)){
            orgCode = "default";
        }
        String date = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        return orgCode +"/"+date + "/" + UUID.randomUUID() + suffix;
    }

    @Override
    public boolean isHandle(String type) {
        return Objects.equals(type,"oss");
    }

    @Override
    public String baseSavePath() {
        // Ends with a slash so that a key such as default/yyyyMMdd/<uuid>.png can follow it
        // directly.
        return fileUploadProperties.getOss().getBucketEndpoint() + "/";
    }

    @Override
    public String upload(@NonNull File file) {
        // Delegates with no organisation id.
        return upload(null,file);
    }

    @Override
    public String upload(Long orgId,@NonNull File file) {
        // The suffix starts at the last "." and keeps it. A name with no dot has no suffix.
        String key = generateKey(WatermarkUtil.suffix(file.getName()),orgId);
        // A false result from OssUtil becomes a RestException, so no key is ever returned for an
        // upload that did not succeed.
        if (!getOssUtil().upload(key, file)) {
            log.error("-----------------上传文件失败-------------");
            throw new RestException(-1, "上传文件失败");
        }
        return key;
    }

    @Override
    public void delete(String key) {
        // A false result from OssUtil.delete is raised as a RestException with code -1.
        if (!getOssUtil().delete(key)) {
            throw new RestException(-1, "删除文件失败");
        }
    }

    @Override
    public String generateMultiPartUploadId(String fileName,Long orgId) {
        // isAnyBlank with a single argument rejects null, empty and whitespace-only names before
        // any OSS request is made.
        if (StringUtils.isAnyBlank(fileName)) {
            throw new RestException(-1, "文件名不能为空");
        }
        String key = generateKey(WatermarkUtil.suffix(fileName),orgId);
        OSS ossClient = getOssUtil().getOssClient();
        InitiateMultipartUploadRequest request = new InitiateMultipartUploadRequest(
                fileUploadProperties.getOss().getBucketName(), key);
        try {
            // Initiating only reserves an uploadId in OSS; the object itself appears when
            // completeMultipartUpload joins the parts.
            InitiateMultipartUploadResult initiateMultipartUploadResult = ossClient.initiateMultipartUpload(request);
            String uploadId = initiateMultipartUploadResult.getUploadId();
            // Part uploads, abort and complete all read this uploadId-to-key entry to find the
            // object key, so it is written before the uploadId is handed back.
            RedisUtil.putValue(uploadId,key);
            return uploadId;
        } finally {
            ossClient.shutdown();
        }
    }

    public static final String PART_ETAG_PREFIX = "part_etag:";
    /**
     * SneakyThrows lets checked exceptions in this method propagate without being declared or
     * wrapped.
     */
    @SneakyThrows
    @Override
    public void multipartUpload(MultiPartUploadDto uploadDto,Long orgId) {
        // 检测前端发来的文件hash是否存在，若不存在则向OSS服务请求一个uploadId放入缓存中
        if (!RedisUtil.hasKey(uploadDto.getFileHash())) {
            // generateMultiPartUploadId has already stored this uploadId's key before the hash is
            // claimed below, so a request that loses the claim can still look up the key it must
            // abort.
            String uploadId = generateMultiPartUploadId(uploadDto.getFileName(),orgId);
            // Parts sent together may each open an upload: only the first to store the hash keeps
            // its uploadId, the others abort theirs and go on with that one.
            if (!RedisUtil.putValueIfAbsent(uploadDto.getFileHash(), uploadId)) {
                OSS ossClient = getOssUtil().getOssClient();
                try {
                    ossClient.abortMultipartUpload(new AbortMultipartUploadRequest(
                            fileUploadProperties.getOss().getBucketName(), RedisUtil.getValue(uploadId), uploadId));
                } finally {
                    ossClient.shutdown();
                }
                // Only the losing uploadId's key entry is removed; no part was recorded under it,
                // so it has no part_etag hash to clear.
                RedisUtil.delete(uploadId);
            }
        }
        // 根据文件hash获取uploadId，再根据uploadId获取key
        String uploadId = RedisUtil.getValue(uploadDto.getFileHash());
        String  tagKey = PART_ETAG_PREFIX+uploadId;
        // A part number already recorded for the upload returns early, so a retried part is not
        // sent again.
        if (RedisUtil.getHashValue(tagKey, String.valueOf(uploadDto.getPartNumber())) != null){
            // 如果该partNumber号的分片已上传过，则直接返回，避免重复上传
            return;
        }
        String key = RedisUtil.getValue(uploadId);
        // 分片上传请求
        UploadPartRequest uploadPartRequest = new UploadPartRequest();
        uploadPartRequest.setBucketName(fileUploadProperties.getOss().getBucketName());
        uploadPartRequest.setKey(key);
        uploadPartRequest.setUploadId(uploadId);
        uploadPartRequest.setInputStream(uploadDto.getFile().getInputStream());
        uploadPartRequest.setPartSize(uploadDto.getFile().getSize());
        // The part number orders the part in OSS and also names its field in the part_etag hash;
        // for example, part 3 is recorded under field "3".
        uploadPartRequest.setPartNumber(uploadDto.getPartNumber());

        OSS ossClient = getOssUtil().getOssClient();
        try {
            // 上传结果
            UploadPartResult uploadPartResult = ossClient.uploadPart(uploadPartRequest);
            // 上传PartETag缓存至redis中，每个分片号一个字段
            RedisUtil.putHashValue(tagKey, String.valueOf(uploadDto.getPartNumber()), uploadPartResult.getPartETag());
        } finally {
            ossClient.shutdown();
        }
    }

    @Override
    public void abortMultipartUpload(String hash) {
        // A hash with no stored uploadId means the upload was completed, aborted or never started,
        // and each of these cases is reported as an expired uploadId.
        if (!RedisUtil.hasKey(hash)){
            throw new RestException(-1,"uploadId已失效");
        }
        String uploadId = RedisUtil.getValue(hash);
        OSS ossClient = getOssUtil().getOssClient();
        try {
            AbortMultipartUploadRequest abortMultipartUploadRequest =
                    new AbortMultipartUploadRequest(fileUploadProperties.getOss().getBucketName(),
                            RedisUtil.getValue(uploadId), uploadId);
            ossClient.abortMultipartUpload(abortMultipartUploadRequest);
            // Redis entries are cleared only after OSS accepts the abort; if the abort throws,
            // they stay and the abort can be retried.
            removeRedisCached(hash);
        } finally {
            ossClient.shutdown();
        }
    }


    /**
     * The uploadId has to be read before the hash entry is deleted, because it names the other two
     * keys.
     */
    private void removeRedisCached(String hash){
        String uploadId = RedisUtil.getValue(hash);
        RedisUtil.delete(hash);
        RedisUtil.delete(uploadId);
        RedisUtil.delete(PART_ETAG_PREFIX+uploadId);
    }

    public static final String UPLOADED = "uploaded:";
    @Override
    public String completeMultipartUpload(String hash,int partTotalNum,Long userId) {
        if (StringUtils.isAnyBlank(hash)){
            throw new RestException(-1,"hash不能为空");
        }
        if(!RedisUtil.hasKey(hash)) {
            throw new RestException(-1,"uploadId已失效");
        }
        String uploadId = RedisUtil.getValue(hash);
        // The hash values are JSON strings parsed back into PartETag objects; each PartETag
        // carries its own part number.
        List<PartETag> partETags = RedisUtil.getHashOperations().values(PART_ETAG_PREFIX+uploadId).stream()
                .map(partETag -> JSON.parseObject(partETag, PartETag.class)).collect(Collectors.toList());
        // Example: partTotalNum 5 with four recorded parts throws with "总数量5,已上传数量4" and changes
        // nothing in Redis or OSS, so the missing part can still be sent.
        if (partTotalNum!=partETags.size()){
            throw new RestException(-1,String.format("分片数量校验出错，总数量%d,已上传数量%d",partTotalNum,partETags.size()));
        }
        CompleteMultipartUploadRequest completeMultipartUploadRequest = new CompleteMultipartUploadRequest(
                fileUploadProperties.getOss().getBucketName(), RedisUtil.getValue(uploadId), uploadId, partETags);
        OSS ossClient = getOssUtil().getOssClient();
        CompleteMultipartUploadResult completeMultipartUploadResult;
        try {
            completeMultipartUploadResult = ossClient.completeMultipartUpload(completeMultipartUploadRequest);
        } finally {
            ossClient.shutdown();
        }
        // Runs only after OSS completes the upload; a failed completion throws out of the try and
        // leaves the cached state in place.
        removeRedisCached(hash);
        String key = completeMultipartUploadResult.getKey();
        //缓存七天，键与 multipartCheck 查询的一致
        RedisUtil.putValue(UPLOADED+hash+":"+(userId == null ? 0L : userId),key,7L,TimeUnit.DAYS);
        return key;
    }

    @Override
    public String multipartCheck(String hash,Long userId) {
        // A null userId maps to 0, the same substitution completeMultipartUpload makes when it
        // writes this key.
        if (userId == null){
            userId = 0L;
        }
        return RedisUtil.getValue(UPLOADED+hash+":"+userId);
    }

    @Override
    public String upload(Long orgId,@NonNull String fileName, InputStream inputStream) {
        String key = generateKey(WatermarkUtil.suffix(fileName),orgId);
        // As in the File overload, a false result is turned into a RestException instead of
        // returning a key.
        if (!getOssUtil().upload(key, inputStream)) {
            throw new RestException(-1, "上传文件失败");
        }
        return key;
    }

    @Override
    public String uploadForWatermark(Long orgId, String fileName, InputStream inputStream) {
        String key = generateKey(WatermarkUtil.suffix(fileName),orgId);
        // The object is stored unchanged; a watermark exists only as an x-oss-process query
        // appended to the returned key.
        if (!getOssUtil().upload(key, inputStream)) {
            throw new RestException(-1, "上传文件失败");
        }
        String format = WatermarkUtil.suffix(fileName);
        // Only suffixes that WatermarkUtil accepts as images get a watermark; any other file
        // returns the plain key.
        if (WatermarkUtil.checkImage(format)){
            RestData<OfaOrgWatermarkConfigDTO> restData = adminFeign.getWatermarkConfig(orgId);
            OfaOrgWatermarkConfigDTO dto = restData.getData();
            if(AssertUtil.isNotEmpty(dto)){
                // An isEnable of 0 turns watermarking off, and any other value turns it on.
                if (dto.getIsEnable()!=0) {
                    String textStr = WatermarkUtil.base64Encode(dto.getText());
                    String fontStr = WatermarkUtil.base64Encode(OSSWatermarkFontEnum.getFontByCode(dto.getType()));
                    StringBuilder urlStr = new StringBuilder(key);
                    // watermarkType 1 builds a text watermark from base64 text and font plus size,
                    // colour, t and g; any other value builds an image watermark from the
                    // configured image resized by P.
                    if (dto.getWatermarkType() == 1) {
                        urlStr.append( "?x-oss-process=image/watermark,text_"+textStr+",type_"+fontStr+",size_"+dto.getSize()+",color_"+
                                dto.getColor()+",t_"+dto.getT()+",g_"+OSSWatermarkPlaceEnum.getPlaceByCode(dto.getG()));
                    }else {
                        String imageStr = WatermarkUtil.base64Encode(dto.getImg() + "?x-oss-process=image/resize,P_" + dto.getP());
                        urlStr.append("?x-oss-process=image/watermark,image_"+imageStr+",t_"+
                                dto.getT()+",g_"+OSSWatermarkPlaceEnum.getPlaceByCode(dto.getG()));
                    }
                    // The returned key now has the form <key>?x-oss-process=image/watermark,...
                    // rather than a bare object key.
                    key = urlStr.toString();
                }
            }
        }
        return key;
    }

    @Override
    public String upload(@NonNull String fileName, InputStream inputStream) {
        // Delegates with no organisation id.
        return upload(null,fileName,inputStream);
    }
}
