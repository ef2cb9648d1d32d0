/*
 * Stores files in a Tencent Cloud COS bucket and returns the object key, not a full address. It
 * covers single uploads from a File or a stream, image uploads whose returned key carries
 * watermark processing parameters, deletion, and a resumable multipart upload. Every operation
 * builds its own COSClient with getCosClient and shuts it down in a finally block. A multipart
 * upload is a sequence of calls: multipartUpload once per part, then completeMultipartUpload or
 * abortMultipartUpload, with the state between calls kept in Redis under the file hash and the
 * uploadId. After a completed upload, multipartCheck can find the stored key for seven days by
 * hash and user.
 */
package cn.com.elbera.ofa.common.service.impl;

import cn.com.elbera.ofa.common.config.FileUploadProperties;
import cn.com.elbera.ofa.common.constant.RedisKey;
import cn.com.elbera.ofa.common.enums.COSWatermarkFontEnum;
import cn.com.elbera.ofa.common.enums.COSWatermarkPlaceEnum;
import cn.com.elbera.ofa.common.enums.ResultStateEnum;
import cn.com.elbera.ofa.common.exception.RestException;
import cn.com.elbera.ofa.common.feign.AdminFeign;
import cn.com.elbera.ofa.common.feign.model.dto.OfaOrgWatermarkConfigDTO;
import cn.com.elbera.ofa.common.model.dto.MultiPartUploadDto;
import cn.com.elbera.ofa.common.model.vo.RestData;
import cn.com.elbera.ofa.common.service.IFileUploadService;
import cn.com.elbera.ofa.common.utils.AssertUtil;
import cn.com.elbera.ofa.common.utils.RedisUtil;
import cn.com.elbera.ofa.common.utils.WatermarkUtil;

import com.alibaba.fastjson.JSON;
import com.qcloud.cos.COSClient;
import com.qcloud.cos.ClientConfig;
import com.qcloud.cos.auth.BasicCOSCredentials;
import com.qcloud.cos.auth.COSCredentials;
import com.qcloud.cos.exception.CosClientException;
import com.qcloud.cos.exception.CosServiceException;
import com.qcloud.cos.http.HttpProtocol;
import com.qcloud.cos.model.AbortMultipartUploadRequest;
import com.qcloud.cos.model.CompleteMultipartUploadRequest;
import com.qcloud.cos.model.InitiateMultipartUploadRequest;
import com.qcloud.cos.model.InitiateMultipartUploadResult;
import com.qcloud.cos.model.ObjectMetadata;
import com.qcloud.cos.model.PartETag;
import com.qcloud.cos.model.UploadPartRequest;
import com.qcloud.cos.model.UploadPartResult;
import com.qcloud.cos.region.Region;

import java.io.File;
import java.io.InputStream;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import lombok.SneakyThrows;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FileUploadCosServiceImpl implements IFileUploadService {

    private static final Logger log = LoggerFactory.getLogger(FileUploadCosServiceImpl.class);

    @Autowired
    private FileUploadProperties fileUploadProperties;
    @Autowired
    private AdminFeign adminFeign;

    @Override
    public boolean isHandle(String type) {
        // Objects.equals makes a null type return false, and only the exact lowercase string "cos"
        // returns true.
        return Objects.equals(type, "cos");
    }

    @Override
    public String baseSavePath() {
        // Keys from generateKey have no leading slash, so this prefix plus a returned key gives
        // the full object address, e.g. domain + "/" + "default/<yyyyMMdd>/<uuid>.png".
        return fileUploadProperties.getCos().getDomain() + "/";
    }

    @Override
    public String upload(File file) {
        // With a null orgId, generateKey skips the org lookup and puts the object under the
        // "default" prefix.
        return upload(null, file);
    }

    /**
     * 获取cos客户端
     * @return
     */
    private COSClient getCosClient(){
        // Each call makes a new client, and the caller must call shutdown on it. The upload,
        // delete and multipart methods do so in finally.
        String secretId = fileUploadProperties.getCos().getSecretId();
        String secretKey = fileUploadProperties.getCos().getSecretKey();
        COSCredentials cred = new BasicCOSCredentials(secretId, secretKey);
        ClientConfig clientConfig = new ClientConfig();
        clientConfig.setRegion(new Region(fileUploadProperties.getCos().getRegion()));
        // 这里建议设置使用https协议
        clientConfig.setHttpProtocol(HttpProtocol.https);
        // Both the socket and the connection timeouts are 30 * 1000 ms, which is 30 seconds.
        clientConfig.setSocketTimeout(30 * 1000);
        clientConfig.setConnectionTimeout(30 * 1000);
        return new COSClient(cred, clientConfig);
    }

    @Override
    public String upload(Long orgId, File file) {
        // A name without a dot has no suffix. The suffix keeps its dot, so "a.b.png" gives ".png".
        String key = generateKey(WatermarkUtil.suffix(file.getName()), orgId);
        // The key is generated before the client exists, so a failure in the org-code lookup
        // throws before any client needs closing.
        COSClient cosClient = getCosClient();

        try {
            // The caller gets the key back and must prefix it with baseSavePath to build an
            // address. Unlike the other methods, this one catches only the two COS exception
            // types, so any other exception reaches the caller unwrapped.
            cosClient.putObject(fileUploadProperties.getCos().getBucketName(), key, file);
            return key;
        } catch (CosServiceException e) {
            log.error("交互正常完成，但是操作失败", e);
            throw new RestException(ResultStateEnum.COS_SERVICE_FAIL, e.getMessage());
        } catch (CosClientException e) {
            log.error("由于客户端原因导致无法和服务端完成正常的交互而导致的失败", e);
            throw new RestException(ResultStateEnum.COS_CLIENT_FAIL, e.getMessage());
        } finally {
            // 关闭客户端(关闭后台线程)
            cosClient.shutdown();
        }
    }

    @Override
    public String upload(String fileName, InputStream inputStream) {
        return upload(null, fileName, inputStream);
    }

    @Override
    public String upload(Long orgId, String fileName, InputStream inputStream) {
        String key = generateKey(WatermarkUtil.suffix(fileName), orgId);
        // The metadata is empty, so no content type or length is sent with the stream.
        ObjectMetadata objectMetadata = new ObjectMetadata();
        COSClient cosClient = getCosClient();

        try {
            cosClient.putObject(fileUploadProperties.getCos().getBucketName(), key, inputStream, objectMetadata);
            return key;
        } catch (CosServiceException e) {
            log.error("交互正常完成，但是操作失败", e);
            throw new RestException(ResultStateEnum.COS_SERVICE_FAIL, e.getMessage());
        } catch (CosClientException e) {
            log.error("由于客户端原因导致无法和服务端完成正常的交互而导致的失败", e);
            throw new RestException(ResultStateEnum.COS_CLIENT_FAIL, e.getMessage());
        } catch (Exception e) {
            log.error("其他不可预知的失败", e);
            throw new RestException(ResultStateEnum.COS_ORDER_FAIL, e.getMessage());
        } finally {
            // 关闭客户端(关闭后台线程)
            cosClient.shutdown();
        }
    }

    @Override
    public String uploadForWatermark(Long orgId,String fileName,InputStream inputStream){
        // The object is stored unchanged. The watermark is only described by the processing
        // parameters appended to the key that is returned.
        String key = generateKey(WatermarkUtil.suffix(fileName), orgId);
        ObjectMetadata objectMetadata = new ObjectMetadata();
        COSClient cosClient = getCosClient();
        try {
            cosClient.putObject(fileUploadProperties.getCos().getBucketName(), key, inputStream, objectMetadata);

            // Only an image suffix, as judged by checkImage, triggers the watermark config lookup.
            // Other files return the plain key.
            if(WatermarkUtil.checkImage(WatermarkUtil.suffix(fileName))) {
                // 图片上传成功之后，判断orgId 属于哪个组织，组织如果配置了水印图片，需要添加水印
                RestData<OfaOrgWatermarkConfigDTO> restData = adminFeign.getWatermarkConfig(orgId);
                OfaOrgWatermarkConfigDTO dto = restData.getData();

                // The null or empty check runs first, so a missing config short-circuits before
                // getIsEnable is read. Any non-zero isEnable value counts as enabled.
                if (AssertUtil.isNotEmpty(dto) && dto.getIsEnable() != 0) {
                    String textStr = WatermarkUtil.base64Encode(dto.getText());
                    // The font name comes from the config's type code through COSWatermarkFontEnum
                    // and is Base64-encoded, as are the text and the colour.
                    String fontStr = WatermarkUtil.base64Encode(COSWatermarkFontEnum.getFontByCode(dto.getType()));

                    StringBuilder urlStr = new StringBuilder(key);

                    //存在水印且水印信息完善的时候才需要进行加水印操作
                    if(dto.getWatermarkType() == 1){//使用文字做水印
                        // Example result:
                        // "org/<date>/<uuid>.jpg?watermark/2/text/<b64>/font/<b64>/fontsize/<size>/fill/<b64
                        // of #color>/dissolve/<t>/gravity/<place>". The colour gets a leading "#"
                        // before it is encoded.
                        urlStr.append("?watermark/2"+"/text/"+textStr+"/font/" + fontStr
                                + "/fontsize/" + dto.getSize() + "/fill/" + WatermarkUtil.base64Encode("#" + dto.getColor())
                                + "/dissolve/" + dto.getT() + "/gravity/" + COSWatermarkPlaceEnum.getPlaceByCode(dto.getG()));
                    }else{//使用图片做水印
                        // The watermark image's location is built from a fixed base plus the
                        // config's img value, then Base64-encoded as the processing syntax
                        // expects.
                        String imageStr = WatermarkUtil.base64Encode("http://watermark-assets.example/" + dto.getImg());//水印图片的URL地址需要进行Base64编码
                        // scatype/3 together with spcent sets the size of the watermark image
                        // relative to the picture being marked.
                        urlStr.append("?watermark/1" + "/image/" + imageStr + "/dissolve/" + dto.getT()
                                + "/gravity/"+ COSWatermarkPlaceEnum.getPlaceByCode(dto.getG()) + "/scatype/3"
                                + "/spcent/" + dto.getSpcent());//图片整体打满平铺
                    }

                    // The key is replaced only when a watermark applies. The stored object's key
                    // is still the part before "?".
                    key = urlStr.toString();
                }
            }

            return key;
        } catch (CosServiceException e) {
            log.error("交互正常完成，但是操作失败", e);
            throw new RestException(ResultStateEnum.COS_SERVICE_FAIL, e.getMessage());
        } catch (CosClientException e) {
            log.error("由于客户端原因导致无法和服务端完成正常的交互而导致的失败", e);
            throw new RestException(ResultStateEnum.COS_CLIENT_FAIL, e.getMessage());
        } catch (Exception e) {
            log.error("其他不可预知的失败", e);
            throw new RestException(ResultStateEnum.COS_ORDER_FAIL, e.getMessage());
        } finally {
            // 关闭客户端(关闭后台线程)
            cosClient.shutdown();
        }
    }

    @Override
    public void delete(String key) {
        // The key must be a plain object key of the form the upload methods return.
        COSClient cosClient = getCosClient();
        try {
            cosClient.deleteObject(fileUploadProperties.getCos().getBucketName(), key);
        } catch (CosServiceException e) {
            log.error("交互正常完成，但是操作失败", e);
            throw new RestException(ResultStateEnum.COS_SERVICE_FAIL, e.getMessage());
        } catch (CosClientException e) {
            log.error("由于客户端原因导致无法和服务端完成正常的交互而导致的失败", e);
            throw new RestException(ResultStateEnum.COS_CLIENT_FAIL, e.getMessage());
        } catch (Exception e) {
            log.error("其他不可预知的失败", e);
            throw new RestException(ResultStateEnum.COS_ORDER_FAIL, e.getMessage());
        } finally {
            // 关闭客户端(关闭后台线程)
            cosClient.shutdown();
        }
    }

    @Override
    public String generateMultiPartUploadId(String fileName, Long orgId) {
        // isAnyBlank with a single argument rejects null, empty and whitespace-only names with
        // code -1.
        if (StringUtils.isAnyBlank(fileName)) {
            throw new RestException(-1, "文件名不能为空");
        }
        // The object key is fixed here, when the upload starts. Every later part and the
        // completion reuse it through the COS_UPLOAD_ID record.
        String key = generateKey(WatermarkUtil.suffix(fileName), orgId);
        InitiateMultipartUploadRequest request = new InitiateMultipartUploadRequest(
                fileUploadProperties.getCos().getBucketName(), key);
        ObjectMetadata objectMetadata = new ObjectMetadata();
        request.setObjectMetadata(objectMetadata);

        COSClient cosClient = getCosClient();

        try {
            // The key is saved under the new uploadId with no expiry passed in this call. The
            // returned uploadId is the only handle later calls need to find the key again.
            InitiateMultipartUploadResult initResult = cosClient.initiateMultipartUpload(request);
            //获取分块上传 ID
            String uploadId = initResult.getUploadId();
            //上传结果保存到 redis
            RedisUtil.putValue(RedisKey.COS_UPLOAD_ID + uploadId, key);
            return uploadId;

        }  catch (CosServiceException e) {
            log.error("交互正常完成，但是操作失败", e);
            throw new RestException(ResultStateEnum.COS_SERVICE_FAIL, e.getMessage());
        } catch (CosClientException e) {
            log.error("由于客户端原因导致无法和服务端完成正常的交互而导致的失败", e);
            throw new RestException(ResultStateEnum.COS_CLIENT_FAIL, e.getMessage());
        } catch (Exception e) {
            log.error("其他不可预知的失败", e);
            throw new RestException(ResultStateEnum.COS_ORDER_FAIL, e.getMessage());
        } finally {
            // 关闭客户端(关闭后台线程)
            cosClient.shutdown();
        }
    }

    /**
     * Redis state for one upload has three entries. COS_MULTIPART_FILE_HASE:hash holds the
     * uploadId, COS_UPLOAD_ID:uploadId holds the object key, and COS_MULTIPART_PARTE_TAG:uploadId
     * is a hash of part number to uploaded PartETag. abortMultipartUpload and
     * completeMultipartUpload delete all three.
     */
    @Override
    @SneakyThrows
    public void multipartUpload(MultiPartUploadDto uploadDto, Long orgId) {
        //文件hash 查询分块上传 ID
        String uploadId = RedisUtil.getValue(RedisKey.COS_MULTIPART_FILE_HASE + uploadDto.getFileHash());
        // The first part sent for a hash starts the multipart upload. Later parts with the same
        // hash reuse its uploadId; a part that started its own upload at the same time aborts it
        // and goes on with the stored one.
        if (AssertUtil.isEmpty(uploadId)) {
            // This call also writes the COS_UPLOAD_ID record for the new uploadId. The hash record
            // is written only in the conditional put below.
            uploadId = this.generateMultiPartUploadId(uploadDto.getFileName(), orgId);
            //保存文件的fileHash 与 分块上传ID的关联关系
            if (!RedisUtil.putValueIfAbsent(RedisKey.COS_MULTIPART_FILE_HASE + uploadDto.getFileHash(), uploadId)) {
                // This branch runs only when another request stored an uploadId for this hash
                // first. The abort uses this request's own uploadId and the key stored for it, so
                // the winner's upload is left alone.
                COSClient cosClient = getCosClient();
                try {
                    cosClient.abortMultipartUpload(new AbortMultipartUploadRequest(fileUploadProperties.getCos().getBucketName(),
                            RedisUtil.getValue(RedisKey.COS_UPLOAD_ID + uploadId), uploadId));
                } finally {
                    // 关闭客户端(关闭后台线程)
                    cosClient.shutdown();
                }
                // This removes only the losing uploadId's key record. The next line then switches
                // to the uploadId that the winning request stored.
                RedisUtil.delete(RedisKey.COS_UPLOAD_ID + uploadId);
                uploadId = RedisUtil.getValue(RedisKey.COS_MULTIPART_FILE_HASE + uploadDto.getFileHash());
            }
        }
        //查询分块上传id 对应文件名
        String key = RedisUtil.getValue(RedisKey.COS_UPLOAD_ID + uploadId);
        //判断本次分块是否上传过，避免同一个请求重复请求
        // A part number already stored for the upload is skipped without uploading, so a repeated
        // request for the same part has no effect.
        if (RedisUtil.getHashValue(RedisKey.COS_MULTIPART_PARTE_TAG + uploadId, String.valueOf(uploadDto.getPartNumber())) != null) {
            //已经上传过当前分块了
            return;
        }

        // The bucket, key and uploadId must match the values used at initiation, or COS cannot
        // attach the part to the upload.
        UploadPartRequest uploadPartRequest = new UploadPartRequest();
        //上传存储桶名称
        uploadPartRequest.setBucketName(fileUploadProperties.getCos().getBucketName());
        //对应要分块上传的文件名
        uploadPartRequest.setKey(key);
        //初始化得到的分块上传的id
        uploadPartRequest.setUploadId(uploadId);

        //要上传的输入流
        uploadPartRequest.setInputStream(uploadDto.getFile().getInputStream());
        //当前分块的的大小
        uploadPartRequest.setPartSize(uploadDto.getFile().getSize());
        //当前分块在所有分块中的索引
        uploadPartRequest.setPartNumber(uploadDto.getPartNumber());

        // COS or IO exceptions thrown earlier, in the race-abort or in getInputStream, are outside
        // this try. @SneakyThrows lets checked ones escape unwrapped.
        COSClient cosClient = getCosClient();

        try {
            // The PartETag is stored only after COS accepts the part. A failed part is never
            // marked, so a later request for the same part number uploads it again.
            UploadPartResult uploadPartResult = cosClient.uploadPart(uploadPartRequest);
            // completeMultipartUpload later collects every value of this hash to build its part
            // list.
            PartETag partETag = uploadPartResult.getPartETag();

            //保存当前分块的上传结果，每个分块号一个字段
            RedisUtil.putHashValue(RedisKey.COS_MULTIPART_PARTE_TAG + uploadId, String.valueOf(uploadDto.getPartNumber()), partETag);

        } catch (CosServiceException e) {
            log.error("交互正常完成，但是操作失败", e);
            throw new RestException(ResultStateEnum.COS_SERVICE_FAIL, e.getMessage());
        } catch (CosClientException e) {
            log.error("由于客户端原因导致无法和服务端完成正常的交互而导致的失败", e);
            throw new RestException(ResultStateEnum.COS_CLIENT_FAIL, e.getMessage());
        } catch (Exception e) {
            log.error("其他不可预知的失败", e);
            throw new RestException(ResultStateEnum.COS_ORDER_FAIL, e.getMessage());
        } finally {
            // 关闭客户端(关闭后台线程)
            cosClient.shutdown();
        }

    }

    @Override
    public void abortMultipartUpload(String hash) {
        // With no uploadId for the hash, nothing is sent to COS and COS_UPLOAD_ID_FAILURE is
        // thrown.
        String uploadId = RedisUtil.getValue(RedisKey.COS_MULTIPART_FILE_HASE + hash);
        if (AssertUtil.isEmpty(uploadId)) {
            throw new RestException(ResultStateEnum.COS_UPLOAD_ID_FAILURE);
        }

        //查询分块上传id 对应文件名
        String key = RedisUtil.getValue(RedisKey.COS_UPLOAD_ID + uploadId);
        AbortMultipartUploadRequest abortMultipartUploadRequest = new AbortMultipartUploadRequest(fileUploadProperties.getCos().getBucketName(),
                key, uploadId);

        COSClient cosClient = getCosClient();
        try {
            // The three Redis records are deleted only after COS accepts the abort. If the abort
            // throws, the records stay, so the abort can be tried again.
            cosClient.abortMultipartUpload(abortMultipartUploadRequest);

            // 删除对应数据
            RedisUtil.delete(RedisKey.COS_MULTIPART_FILE_HASE + hash);
            RedisUtil.delete(RedisKey.COS_UPLOAD_ID + uploadId);
            RedisUtil.delete(RedisKey.COS_MULTIPART_PARTE_TAG + uploadId);

        } catch (CosServiceException e) {
            log.error("交互正常完成，但是操作失败", e);
            throw new RestException(ResultStateEnum.COS_SERVICE_FAIL, e.getMessage());
        } catch (CosClientException e) {
            log.error("由于客户端原因导致无法和服务端完成正常的交互而导致的失败", e);
            throw new RestException(ResultStateEnum.COS_CLIENT_FAIL, e.getMessage());
        } catch (Exception e) {
            log.error("其他不可预知的失败", e);
            throw new RestException(ResultStateEnum.COS_ORDER_FAIL, e.getMessage());
        } finally {
            // 关闭客户端(关闭后台线程)
            cosClient.shutdown();
        }
    }

    @Override
    public String completeMultipartUpload(String hash,int partTotalNum, Long userId) {
        // The hash check happens before any Redis or COS call. A missing uploadId after it gives
        // the same COS_UPLOAD_ID_FAILURE as abort.
        if (StringUtils.isAnyBlank(hash)) {
            throw new RestException(-1, "hash不能为空");
        }
        //根据hash查询分块上传id
        String uploadId = RedisUtil.getValue(RedisKey.COS_MULTIPART_FILE_HASE + hash);
        if (AssertUtil.isEmpty(uploadId)) {
            throw new RestException(ResultStateEnum.COS_UPLOAD_ID_FAILURE);
        }
        // 查询分块上传id 对应文件名
        String key = RedisUtil.getValue(RedisKey.COS_UPLOAD_ID + uploadId);

        // 查询文件分片信息
        List<PartETag> partETags = RedisUtil.getHashOperations().values(RedisKey.COS_MULTIPART_PARTE_TAG + uploadId).stream()
                .map(partETag -> JSON.parseObject(partETag, PartETag.class)).collect(Collectors.toList());

        // Only the count is compared, not which part numbers exist. For example, partTotalNum 5
        // with 4 stored ETags throws COS_MULTIPART_FAIL(5, 4) and leaves the upload open, so the
        // missing part can be sent and completion retried.
        if(partTotalNum != partETags.size()){
            throw new RestException(ResultStateEnum.COS_MULTIPART_FAIL,partTotalNum,partETags.size());
        }

        // 构造请求，完成分片上传
        CompleteMultipartUploadRequest completeMultipartUploadRequest =
                new CompleteMultipartUploadRequest(fileUploadProperties.getCos().getBucketName(), key, uploadId, partETags);

        COSClient cosClient = getCosClient();

        try {
            // Cleanup follows a successful completion only. If COS rejects the request, the
            // records stay in place for a retry.
            cosClient.completeMultipartUpload(completeMultipartUploadRequest);

            // 用户上传的文件资源缓存7天，键与 multipartCheck 查询的一致
            RedisUtil.putValue(RedisKey.COS_MULTIPART_UPLOADED + hash + ":" + (userId == null ? 0L : userId),key,7L,TimeUnit.DAYS);

            // 删除分片上传记录
            RedisUtil.delete(RedisKey.COS_MULTIPART_FILE_HASE + hash);
            // The part-ETag hash is deleted last. After this, a new multipartUpload with the same
            // hash starts a fresh upload.
            RedisUtil.delete(RedisKey.COS_UPLOAD_ID + uploadId);
            RedisUtil.delete(RedisKey.COS_MULTIPART_PARTE_TAG + uploadId);

            // Like the single uploads, the result is the object key without the domain.
            return key;
        } catch (CosServiceException e) {
            log.error("交互正常完成，但是操作失败", e);
            throw new RestException(ResultStateEnum.COS_SERVICE_FAIL, e.getMessage());
        } catch (CosClientException e) {
            log.error("由于客户端原因导致无法和服务端完成正常的交互而导致的失败", e);
            throw new RestException(ResultStateEnum.COS_CLIENT_FAIL, e.getMessage());
        } catch (Exception e) {
            log.error("其他不可预知的失败", e);
            throw new RestException(ResultStateEnum.COS_ORDER_FAIL, e.getMessage());
        } finally {
            // 关闭客户端(关闭后台线程)
            cosClient.shutdown();
        }
    }

    @Override
    public String multipartCheck(String hash,Long userId){
        // A null user maps to 0, as in completeMultipartUpload, so anonymous uploads share one
        // cache slot per hash.
        if(userId == null){
            userId = 0L;
        }
        // The value is the key written by completeMultipartUpload for this hash and user, which
        // lasts seven days. It lets a caller skip uploading a file that is already stored.
        return RedisUtil.getValue(RedisKey.COS_MULTIPART_UPLOADED + hash + ":" + userId);
    }

    private String generateKey(String suffix, Long orgId) {
        // Keys have the form orgCode/yyyyMMdd/randomUUID + suffix. With orgId null and suffix
        // ".png", the result is "default/<yyyyMMdd>/<uuid>.png".
        String orgCode = null;
        if (AssertUtil.isNotEmpty(orgId)) {
            // Each keyed upload with an orgId makes one call to the admin service. A blank or
            // missing org code falls back to "default".
            RestData<String> restData = adminFeign.getOrgCode(orgId);
            orgCode = restData.getData();
        }
        if (AssertUtil.isEmpty(orgCode)) {
            orgCode = "default";
        }

        // LocalDate.now() reads the JVM's default time zone, so the date folder follows the server
        // clock.
        String date = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        // The random UUID makes every call produce a new key, so uploading the same file twice
        // creates two objects. An empty suffix yields a key with no extension.
        return orgCode + "/" + date + "/" + UUID.randomUUID() + suffix;
    }

}
