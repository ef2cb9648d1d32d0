package cn.com.elbera.ofa.common.service;

import cn.com.elbera.ofa.common.model.dto.MultiPartUploadDto;

import java.io.File;
import java.io.InputStream;

/**
 * <p>
 * 文件上传
 * </p>
 *
 */
public interface IFileUploadService {

    /**
     * 是否有权处理
     * @param type 存储类型 local/oss/cos
     * @return true 有权处理
     */
    boolean isHandle(String type);

    /**
     * 基础保存路径
     * @return 基础保存路径
     */
    String baseSavePath();

    /**
     * 上传文件
     *
     * @param file 需要上传的文件
     * @return 文件Url地址
     */
    String upload(File file);

    /**
     * 上传文件
     * @param id 一般是公众号或租户ID
     * @param file 需要上传的文件
     * @return 文件Url地址
     */
    String upload(Long id, File file);

    /**
     * 上传文件
     *
     * @param fileName 文件名
     * @param input    输入流
     * @return 文件Url地址
     */
    String upload(String fileName, InputStream input);

    /**
     * 上传文件
     *
     * @param id       一般是公众号或租户ID
     * @param fileName 文件名
     * @param input    输入流
     * @return 文件Url地址
     */
    String upload(Long id, String fileName, InputStream input);

    /***
     * 上传文件，添加水印
     * @param id       一般是公众号或租户ID
     * @param fileName 文件名
     * @param input    输入流
     * @return 文件Url地址
     */
    String uploadForWatermark(Long id, String fileName, InputStream input);


    /**
     * 删除存储文件
     *
     * @param path 文件路径
     */
    void delete(String path);

    /**
     * 分片上传预先准备
     * @param fileName 文件名称
     * @param id       一般是公众号或租户ID
     * @return 准备结果
     */
    String generateMultiPartUploadId(String fileName, Long id);

    /**
     * 分片上传
     *
     * @param dto 上传参数
     * @param id       一般是公众号或租户ID
     */
    void multipartUpload(MultiPartUploadDto dto, Long id);

    /**
     * 分片上传中断
     * @param hash 文件hash
     */
    void abortMultipartUpload(String hash);

    /**
     * 分片上传完成并返回url地址
     * @param hash 文件hash
     * @param partCount 文件分块数量
     * @param userId   一般是公众号或租户ID
     * @return Url地址
     */
    String completeMultipartUpload(String hash, int partCount, Long userId);

    /**
     * 断点续传使用，检查已经上传的文件分片
     * @param hash 文件hash
     * @return 文件状态/已上传分片索引、大小/继续上传的分片开始位置 封装成的json字符串
     *         文件状态分为 uploading 上传中 completed 已上传完毕,秒传
     */
    String multipartCheck(String hash, Long userId);
}
