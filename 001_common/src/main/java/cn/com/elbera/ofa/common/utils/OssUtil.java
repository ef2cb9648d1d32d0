/*
 * Wraps the OSS client for one bucket so callers can upload from a file or a stream, or delete by
 * object key, and get a boolean result instead of an exception. Every operation builds a fresh
 * client through getOssClient and shuts it down in a finally block, so no client is kept between
 * calls.
 */
package cn.com.elbera.ofa.common.utils;

import com.alibaba.fastjson.JSON;
import com.aliyun.oss.ClientException;
import com.aliyun.oss.OSS;
import com.aliyun.oss.OSSClientBuilder;
import com.aliyun.oss.OSSException;

import java.io.File;
import java.io.InputStream;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.UUID;

import lombok.NonNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OssUtil {
    private static final Logger log = LoggerFactory.getLogger(OssUtil.class);

    /**
     * Connection settings and the target bucket are set once at construction, and every operation
     * below writes to or deletes from this same bucketName.
     */
    private String endpoint;
    private String accessKeyId;
    private String accessKeySecret;
    private String bucketName;

    public OssUtil(String endpoint, String accessKeyId, String accessKeySecret, String bucketName) {
        this.endpoint = endpoint;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.bucketName = bucketName;
    }

    /**
     * Builds a new client on every call, and whoever calls it owns that client and must call
     * shutdown, as each method in this class does in its finally block.
     */
    public OSS getOssClient() {
        // 创建OSSClient实例。
        return new OSSClientBuilder().build(endpoint, accessKeyId, accessKeySecret);
    }

    public boolean upload(@NonNull String key, File file) {
        // 创建OSSClient实例。
        OSS ossClient = getOssClient();
        boolean result = false;
        try {
            ossClient.putObject(bucketName, key, file);
            result = true;
        } catch (OSSException oe) {
            log.error("Error Message: {}", oe.getErrorMessage());
            log.error("Error Code: {}", oe.getErrorCode());
            log.error("Request ID: {}", oe.getRequestId());
            log.error("Host ID: {}", oe.getHostId());
            oe.printStackTrace();
            log.error(JSON.toJSONString(oe));
        } catch (ClientException ce) {
            log.error("Error Message: {}", ce.getErrorMessage());
            ce.printStackTrace();
            log.error(JSON.toJSONString(ce));
        } finally {
            // Runs on success and on failure alike, releasing the client created for this single
            // call.
            ossClient.shutdown();
        }
        return result;
    }

    /**
     * 上传文件，可以用流的方式
     *
     * @param key
     * @param inputStream
     */
    public boolean upload(@NonNull String key, InputStream inputStream) {
        // Same success rule as the file upload, but failures log only the error fields, with no
        // stack trace or JSON dump of the exception.
        OSS ossClient = getOssClient();
        boolean result = false;
        try {
            ossClient.putObject(bucketName, key, inputStream);
            result = true;
        } catch (OSSException oe) {
            log.error("Error Message: {}", oe.getErrorMessage());
            log.error("Error Code: {}", oe.getErrorCode());
            log.error("Request ID: {}", oe.getRequestId());
            log.error("Host ID: {}", oe.getHostId());
        } catch (ClientException ce) {
            log.error("Error Message: {}", ce.getErrorMessage());
        } finally {
            ossClient.shutdown();
        }
        return result;

    }

    /**
     * 删除文件
     *
     * @param key
     */
    public boolean delete(@NonNull String key) {
        // Returns true when deleteObject returns without an SDK exception, and false after logging
        // when OSSException or ClientException is raised.
        OSS ossClient = getOssClient();
        boolean result = false;
        try {
            ossClient.deleteObject(bucketName, key);
            result = true;
        } catch (OSSException oe) {
            log.error("Error Message: {}", oe.getErrorMessage());
            log.error("Error Code: {}", oe.getErrorCode());
            log.error("Request ID: {}", oe.getRequestId());
            log.error("Host ID: {}", oe.getHostId());
        } catch (ClientException ce) {
            log.error("Error Message: {}", ce.getErrorMessage());
        } finally {
            ossClient.shutdown();
        }
        return result;

    }

    /**
     * Prints a sample key: "default/" + yyyyMMdd date + UUID + extension, with no separator
     * between date and UUID.
     */
    public static void main(String[] args) {
        File file = new File("/Users/demo/workspace/apache-cxf-3.2.7.zip");
        String name = file.getName();
        String date = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        // Only the text from the last dot onward is kept as the extension, so a name
        // "report.tar.gz" contributes ".gz" after the date and UUID.
        String key = "default/"+date + UUID.randomUUID().toString() + name.substring(name.lastIndexOf("."));
        System.out.println(key);
    }
}
