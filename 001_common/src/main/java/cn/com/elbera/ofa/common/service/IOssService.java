package cn.com.elbera.ofa.common.service;

import cn.com.elbera.ofa.common.model.dto.MultiPartUploadDto;

import java.io.File;
import java.io.InputStream;

/**
 * <p>
 * 文件上传，已过时
 * </p>
 *
 */
@Deprecated
public interface IOssService {
    /***
     * @param file 上传的文件
     * @return 上传后的地址
     */
    String upload(File file);

    /***
     *
     * @param id 公众号id
     * @param file 上传的文件
     * @return 上传后的地址
     */
    String upload(Long id, File file);

    /***
     *
     * @param id 一般是公众号id
     * @param path 要保存的地址 包括保存的文件名称 以文件形式保存
     * @param inputStream 上传的文件
     * @return 保存后的地址
     */
    String upload(Long id, String path, InputStream inputStream);

    /***
     * @param path 要保存的地址
     * @param inputStream 上传的文件
     * @return 上传后的地址
     */
    String upload(String path, InputStream inputStream);

    /***
     * 根据路径删除文件
     * @param path 地址
     */
    void delete(String path);

    /***
     * 分片上传开始
     * @param fileName 文件全路径
     * @param id 上传账号id，一般是公众号或租户id
     * @return 分片上传批次号 uploadId
     */
    String generateMultiPartUploadId(String fileName, Long id);

    /**
     * 上传文件块
     * @param multiPartUploadDto 分块上传信息
     * @param id 上传账号id，一般是公众号或租户id
     */
    void multipartUpload(MultiPartUploadDto multiPartUploadDto, Long id);

    /***
     * 中断分片上传
     * @param hash 文件hash
     */
    void abortMultipartUpload(String hash);

    /***
     * 分片上传完成并返回上传后的地址
     * @param hash 文件hash
     * @param userId 上传账号id，一般为公众号或租户id
     * @return 上传后的url
     */
    String completeMultipartUpload(String hash, int partCount, Long userId);
}
