/*
 * Stores files in an Aliyun OSS bucket under generated keys, and supports chunked uploads of large
 * files whose progress is kept in Redis. Single uploads build a key from an organization code, the
 * current date and a random UUID, push the file through a fresh OssUtil, and return either the key
 * or the bucket endpoint plus the key. Multipart uploads are tracked in Redis by a client file
 * hash: the hash maps to an OSS uploadId, the uploadId maps to the object key, and a Redis hash
 * under "part_etag:" + uploadId holds each part's PartETag. Parts go through multipartUpload.
 * completeMultipartUpload then merges them, or abortMultipartUpload cancels them, and both clear
 * these Redis entries once OSS accepts the call.
 */
package cn.com.elbera.ofa.common.service.impl;

import cn.com.elbera.ofa.common.exception.RestException;
import cn.com.elbera.ofa.common.feign.AdminFeign;
import cn.com.elbera.ofa.common.model.dto.MultiPartUploadDto;
import cn.com.elbera.ofa.common.model.vo.RestData;
import cn.com.elbera.ofa.common.service.IOssService;
import cn.com.elbera.ofa.common.utils.AssertUtil;
import cn.com.elbera.ofa.common.utils.OssProperties;
import cn.com.elbera.ofa.common.utils.OssUtil;
import cn.com.elbera.ofa.common.utils.RedisUtil;
import cn.com.elbera.ofa.common.utils.WatermarkUtil;
import cn.hutool.core.util.BooleanUtil;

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
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import lombok.NonNull;
import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * oss服务
 */
@Service
@Deprecated
public class OssServiceImpl implements IOssService {

    private static final Logger log = LoggerFactory.getLogger(OssServiceImpl.class);

    @Autowired
    private OssProperties ossProperties;

    @Autowired
    private AdminFeign adminFeign;

    private OssUtil getOssUtil(){
        // Builds a new OssUtil from the current properties on every call, so no client is kept
        // between operations; each method here that takes its OSS client shuts that client down in
        // a finally block.
        return new OssUtil(ossProperties.getEndpoint(),ossProperties.getAccessKeyId(),ossProperties.getAccessKeySecret(),ossProperties.getBucketName());
    }
    /**
     * redis缓存分段上传PartETag的KEY
     */
    public static final String PART_ETAG_PREFIX = "part_etag:";

    /**
     * 历史上传文件KEY
     */
    public static final String UPLOADED = "uploaded:";

    /**
     * Builds the key as orgCode/yyyyMMdd/UUID + suffix. The org code is fetched through AdminFeign
     * only when orgId is not empty, and falls back to "default" when there is no orgId or the
     * lookup gives an empty code. For example, a null orgId and suffix ".jpg" give "default/<today
     * as yyyyMMdd>/<random UUID>.jpg".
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
        return orgCode+"/" + date + "/" + UUID.randomUUID()+suffix;
    }

    /**
     * 上传文件
     * @param file
     * @return
     */
    @Override
    public String upload(@NonNull File file){
        return upload(null,file);
    }

    /**
     * 上传文件
     * @param file
     * @return
     */
    @Override
    public String upload(Long orgId, @NonNull File file){
        // A name without a dot has no suffix. The suffix keeps the dot and only the last
        // extension, so "a.tar.gz" gives ".gz".
        String key = generateKey(WatermarkUtil.suffix(file.getName()),orgId);
        // A false result from OssUtil becomes a RestException with code -1, so callers never
        // receive a key for a failed upload.
        if (!getOssUtil().upload(key, file)){
            throw new RestException(-1,"上传文件失败");
        }
        // When fullPath is true the result is the bucket endpoint, a slash and the key; a false or
        // null fullPath returns the bare key.
        return BooleanUtil.isTrue(ossProperties.getFullPath())? ossProperties.getBucketEndpoint()+"/"+key:key;
    }

    @Override
    public void delete(String key) {
        if (!getOssUtil().delete(key)){
            throw new RestException(-1,"删除文件失败");
        }
    }

    @Override
    public String generateMultiPartUploadId(String fileName, Long orgId) {
        // With a single argument, isAnyBlank rejects a null, empty or whitespace-only fileName
        // before any key or OSS request is made.
        if (StringUtils.isAnyBlank(fileName)){
            throw new RestException(-1,"文件名不能为空");
        }
        String key = generateKey(WatermarkUtil.suffix(fileName),orgId);
        OSS ossClient = getOssUtil().getOssClient();
        // 创建InitiateMultipartUploadRequest对象。
        InitiateMultipartUploadRequest request = new InitiateMultipartUploadRequest(ossProperties.getBucketName(), key);
        try {
            // 初始化分片。
            InitiateMultipartUploadResult initiateMultipartUploadResult = ossClient.initiateMultipartUpload(request);
            // 返回uploadId，它是分片上传事件的唯一标识。
            String uploadId = initiateMultipartUploadResult.getUploadId();
            // Maps uploadId to the object key; multipartUpload, abortMultipartUpload and
            // completeMultipartUpload all read the key back from this entry, so an upload cannot
            // go on once the entry is gone.
            RedisUtil.putValue(uploadId,key);
            return uploadId;
        } finally {
            // The client is shut down even when initiation fails, and the exception still
            // propagates to the caller.
            ossClient.shutdown();
        }
    }

    /**
     * 大文件分段上传
     * @param uploadDto
     */
    @SneakyThrows
    @Override
    public void multipartUpload(MultiPartUploadDto uploadDto,Long orgId) {
        // 创建上传Part请求，设置参数。
        try {
            // The first part for a file hash starts the multipart upload and stores hash ->
            // uploadId. Later parts reuse that uploadId; a part that started its own upload at the
            // same time aborts it and goes on with the stored one.
            if (!RedisUtil.hasKey(uploadDto.getFileHash())){
                String uploadId = generateMultiPartUploadId(uploadDto.getFileName(),orgId);
                // putValueIfAbsent fails when another request stored an uploadId for this hash
                // first. The upload just started here is then aborted on OSS, using the key stored
                // under its own uploadId, and that uploadId -> key entry is deleted.
                if (!RedisUtil.putValueIfAbsent(uploadDto.getFileHash(),uploadId)){
                    OSS ossClient = getOssUtil().getOssClient();
                    try {
                        ossClient.abortMultipartUpload(new AbortMultipartUploadRequest(ossProperties.getBucketName(), RedisUtil.getValue(uploadId), uploadId));
                    } finally {
                        ossClient.shutdown();
                    }
                    RedisUtil.delete(uploadId);
                }
            }
            // From here on the uploadId is whichever one won the hash entry, whether or not this
            // request created it.
            String uploadId = RedisUtil.getValue(uploadDto.getFileHash());
            String tagKey = PART_ETAG_PREFIX.concat(uploadId);
            // A part number already recorded for the upload is skipped, so resending the same
            // part does not upload it again.
            //当前片已上传
            if (RedisUtil.getHashValue(tagKey, String.valueOf(uploadDto.getPartNumber())) != null){
                return;
            }
            String key = RedisUtil.getValue(uploadId);
            UploadPartRequest uploadPartRequest = new UploadPartRequest();
            uploadPartRequest.setBucketName(ossProperties.getBucketName());
            uploadPartRequest.setKey(key);
            uploadPartRequest.setUploadId(uploadId);
            // The part's bytes stream straight from the uploaded file, and the part size is taken
            // from that file's size.
            uploadPartRequest.setInputStream(uploadDto.getFile().getInputStream());
            // 设置分片大小。
            uploadPartRequest.setPartSize(uploadDto.getFile().getSize());
            // 设置分片号。
            uploadPartRequest.setPartNumber(uploadDto.getPartNumber());

            OSS ossClient = getOssUtil().getOssClient();
            try {
                // 上传分片。
                UploadPartResult uploadPartResult = ossClient.uploadPart(uploadPartRequest);

                // Each PartETag is stored under its part number in the hash "part_etag:" + uploadId.
                // 每次上传分片之后，OSS的返回结果包含PartETag。PartETag将被保存到该hash中。
                RedisUtil.putHashValue(tagKey, String.valueOf(uploadDto.getPartNumber()), uploadPartResult.getPartETag());
            } finally {
                // 关闭OSSClient。
                ossClient.shutdown();
            }
        }catch (Throwable e){
            throw e;
        }

    }

    @Override
    public void abortMultipartUpload(String hash) {
        // Cancelling needs a live hash -> uploadId entry; without it the upload cannot be
        // identified, so the call fails with code -1.
        if (!RedisUtil.hasKey(hash)) {
            throw new RestException(-1,"uploadId已失效");
        }
        String uploadId = RedisUtil.getValue(hash);
        OSS ossClient = getOssUtil().getOssClient();

        try {
            AbortMultipartUploadRequest abortMultipartUploadRequest =
                    new AbortMultipartUploadRequest(ossProperties.getBucketName(), RedisUtil.getValue(uploadId), uploadId);
            // The Redis entries are cleared only after OSS accepts the abort; if the abort throws
            // they stay, so the same hash can be used again.
            ossClient.abortMultipartUpload(abortMultipartUploadRequest);
            // 清除缓存
            removeRedisCached(hash);
        } finally {
            // 关闭client
            ossClient.shutdown();
        }
    }

    /**
     * Removes the three entries of one multipart upload: hash -> uploadId, uploadId -> key and the
     * part_etag hash. The uploadId has to be read before the hash entry is deleted.
     */
    private void removeRedisCached(String hash) {
        String uploadId = RedisUtil.getValue(hash);
        RedisUtil.delete(hash);
        RedisUtil.delete(uploadId);
        RedisUtil.delete(PART_ETAG_PREFIX.concat(uploadId));
    }


    /**
     * 合并文件
     * @param hash
     * @param partTotalNum 分片总数
     * @return
     */
    @Override
    public String completeMultipartUpload(String hash,int partTotalNum,Long userId) {
        if (StringUtils.isAnyBlank(hash)){
            throw new RestException(-1,"hash不能为空");
        }
        if (!RedisUtil.hasKey(hash)) {
            throw new RestException(-1,"uploadId已失效");
        }
        String uploadId = RedisUtil.getValue(hash);
        // Reads every stored part entry and parses each JSON value back into a PartETag; the list
        // is in whatever order the Redis hash returns its values.
        List<PartETag> partETags = RedisUtil.getHashOperations().values(PART_ETAG_PREFIX.concat(uploadId)).stream()
                .map(partETag -> JSON.parseObject(partETag, PartETag.class)).collect(Collectors.toList());
        // 检查分片是否全部上传完成
        if (partTotalNum != partETags.size()){
            // Example: partTotalNum 5 with 4 stored parts throws with total 5 and uploaded 4.
            // Because a resent part number is skipped on upload, duplicates do not raise the
            // count.
            throw new RestException(-1,String.format("分片数量校验出错，总数量%d,已上传数量%d",partTotalNum,partETags.size()));
        }

        // 在执行该操作时，需要提供所有有效的partETags。
        CompleteMultipartUploadRequest completeMultipartUploadRequest =
                new CompleteMultipartUploadRequest(ossProperties.getBucketName(), RedisUtil.getValue( uploadId), uploadId, partETags);

        OSS ossClient = getOssUtil().getOssClient();
        CompleteMultipartUploadResult completeMultipartUploadResult;
        try {
            // Redis is cleared only after OSS finishes the merge, so a failed completion leaves
            // the upload state in place for another attempt.
            completeMultipartUploadResult = ossClient.completeMultipartUpload(completeMultipartUploadRequest);
        } finally {
            ossClient.shutdown();
        }
        // 清除缓存
        removeRedisCached(hash);
        String key = completeMultipartUploadResult.getKey();
        // 缓存已上传hash和路径的映射
        RedisUtil.putValue(UPLOADED.concat(hash).concat(":").concat(String.valueOf(userId)),key,7L, TimeUnit.DAYS);
        return BooleanUtil.isTrue(ossProperties.getFullPath())? ossProperties.getBucketEndpoint()+"/"+key:key;
    }



    /**
     * 文件上传
     * @param fileName
     * @param inputStream
     * @return
     */
    @Override
    public String upload(Long orgId, @NonNull String fileName, InputStream inputStream) {
        // As with the File overload, the last extension of fileName becomes the key suffix, and a
        // name without a dot has none.
        String key = generateKey(WatermarkUtil.suffix(fileName),orgId);
        // Same failure rule as the File overload: a false result throws instead of returning a
        // key.
        if (!getOssUtil().upload(key, inputStream)){
            throw new RestException(-1,"上传文件失败");
        }
        return BooleanUtil.isTrue(ossProperties.getFullPath())? ossProperties.getBucketEndpoint()+"/"+key:key;
    }

    /**
     * 文件上传
     * 只要传fileName和inputstream即可，会根据租户编码和时间生成OSS的key
     * @param fileName 文件全路径名称，例  /usr/cn/spppp.jpg
     * @param inputStream
     * @return 返回上传后的oss的key
     */
    @Override
    public String upload(@NonNull String fileName, InputStream inputStream){
        return upload(null,fileName,inputStream);
    }


}
