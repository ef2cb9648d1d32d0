/*
 * String prefixes for Redis keys covering multipart upload state, a Bloom filter and Feign user
 * caching; each ends in a colon so an identifier can follow it.
 */
package cn.com.elbera.ofa.common.constant;

/**
 * Redis的key常量
 */
public interface RedisKey {

    /**
     * COS分段上传的key
     */
    String COS_UPLOAD_ID = "COS_UPLOAD_ID:";

    /**
     * COS上传文件的哈希值
     */
    String COS_MULTIPART_FILE_HASE ="COS_MULTIPART_FILE_HASE:";

    /**
     * 上传文件的哈希值
     */
    String LOCAL_MULTIPART_FILE_HASE = "common:fileupload:multipart.hash:";

    /**
     * Upload-id prefix for local uploads, sharing the common:fileupload namespace with the local
     * hash prefix above.
     */
    String LOCAL_MULTIPART_FILE_UPLOAD_ID = "common:fileupload:multipart.upload.id:";
    /**
     * 上传块Tag的key
     */
    String COS_MULTIPART_PARTE_TAG ="COS_MULTIPART_PARTE_TAG:";

    /**
     * 上传完成的key
     */
    String COS_MULTIPART_UPLOADED ="COS_MULTIPART_UPLOADED:";

    /**
     * 布隆过滤器的key
     */
    String BLOOM_FILTER ="BLOOM_FILTER:";

    /**
     * Feign用户缓存的key
     */
    String FEIGN_USER ="FEIGN_USER:";
}
