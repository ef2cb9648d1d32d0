/*
 * Spring Boot tests of the rules beneath uploads and media jobs: how keys are laid out per org and
 * suffix, which multipart calls are refused, and how media requests are filled in before sending.
 * COS multipart handling is tested by seeding its Redis keys directly, so every checked path ends
 * before a call to COS. Errors are compared by message text or by result code.
 */
package cn.com.elbera.ofa.example;

import static cn.com.elbera.ofa.example.UploadJobsTest.MTS_RECORDS;
import static cn.com.elbera.ofa.example.UploadJobsTest.TODAY;
import static cn.com.elbera.ofa.example.UploadJobsTest.UUID;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.com.elbera.ofa.common.enums.ResultStateEnum;
import cn.com.elbera.ofa.common.exception.RestException;
import cn.com.elbera.ofa.common.model.dto.MediaDTO;
import cn.com.elbera.ofa.common.model.dto.MediaInputDTO;
import cn.com.elbera.ofa.common.model.dto.MediaOutputDTO;
import cn.com.elbera.ofa.common.model.dto.MediaOutputWatermarkDTO;
import cn.com.elbera.ofa.common.model.dto.MultiPartUploadDto;
import cn.com.elbera.ofa.common.service.IMediaService;
import cn.com.elbera.ofa.common.service.impl.FileUploadCosServiceImpl;
import cn.com.elbera.ofa.common.service.impl.FileUploadLocalServiceImpl;
import cn.com.elbera.ofa.common.service.impl.FileUploadOssServiceImpl;
import cn.com.elbera.ofa.example.upload.UploadParts;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The rules the upload and media jobs rest on: key layout per organisation, suffixes, multipart
 * bookkeeping and its errors (COS included, whose cloud host is out of reach), media defaults.
 */
@SpringBootTest
class UploadRulesTest {

    @Autowired
    @Qualifier("fileUploadOssServiceImpl")
    FileUploadOssServiceImpl oss;
    @Autowired
    @Qualifier("fileUploadLocalServiceImpl")
    FileUploadLocalServiceImpl local;
    @Autowired
    @Qualifier("fileUploadCosServiceImpl")
    FileUploadCosServiceImpl cos;
    @Autowired
    IMediaService media;
    @Autowired
    StringRedisTemplate redis;

    /**
     * Fails unless the call throws a RestException, and returns that exception's message for
     * comparison.
     */
    static String message(Executable call) {
        return assertThrows(RestException.class, call).getMsg();
    }

    /**
     * Returns a fresh stream on each call, because a stream is consumed by one upload.
     */
    static ByteArrayInputStream content() {
        return new ByteArrayInputStream(new byte[] {1, 2, 3});
    }

    @Test
    void keysTakeTheOrgCodeElseDefaultAndTheLastSuffixWithItsDot() {
        // Only the last suffix is kept, with its dot: a.tar.gz gives .gz. A null org falls back to
        // the default prefix.
        assertTrue(oss.upload(null, "a.tar.gz", content()).matches("default/" + TODAY + "/" + UUID + "\\.gz"));
        // org 99 is unknown to ofa-admin, so it has no code
        assertTrue(oss.upload(99L, "b.PNG", content()).matches("default/" + TODAY + "/" + UUID + "\\.PNG"));
        // a name without a dot gives a key without suffix
        assertTrue(oss.upload(1L, "README", content()).matches("lib-main/" + TODAY + "/" + UUID));
        assertTrue(local.upload(1L, "README", content()).matches("lib-main/" + TODAY + "/" + UUID));
        // The multipart path follows the same rule; its key is found by following hash to upload
        // id to key in Redis.
        MultiPartUploadDto part = UploadParts.split("README", UploadJobsTest.bytes("readme"), 8).get(0);
        oss.multipartUpload(part, 1L);
        assertTrue(redis.opsForValue().get(redis.opsForValue().get(part.getFileHash())).matches("lib-main/" + TODAY + "/" + UUID));
        // Closes the upload this check opened.
        oss.abortMultipartUpload(part.getFileHash());
        // generateKey is invoked by name through reflection; it takes the suffix including its
        // dot, plus the org id.
        String cosKey = ReflectionTestUtils.invokeMethod(cos, "generateKey", ".png", 2L);
        assertTrue(cosKey.matches("lib-branch/" + TODAY + "/" + UUID + "\\.png"), cosKey);
    }

    @Test
    void multipartCallsRefuseBlankNamesAndHashesAndUnknownUploads() {
        // A name of only whitespace is refused just like an empty one.
        assertEquals("文件名不能为空", message(() -> oss.generateMultiPartUploadId(" ", 1L)));
        assertEquals("文件名不能为空", message(() -> local.generateMultiPartUploadId("", 1L)));
        assertEquals("hash不能为空", message(() -> local.completeMultipartUpload(" ", 1, null)));
        // A hash with no Redis entry is refused as an expired upload id by both local and OSS.
        assertEquals("uploadId已失效", message(() -> local.completeMultipartUpload("unknown-hash", 1, null)));
        assertEquals("uploadId已失效", message(() -> oss.completeMultipartUpload("unknown-hash", 1, null)));
    }

    @Test
    void cosKeepsItsMultipartStateInRedisAndChecksItBeforeCallingCos() {
        // A unique hash per run keeps the seeded keys from clashing with earlier runs.
        String hash = "cos-" + System.nanoTime();
        String tag = "{\"eTag\":\"e1\",\"partNumber\":1}";
        // Seeds the three keys the COS service reads: hash to upload id, upload id to key, and the
        // tag map by part number. The key names are used as the service spells them.
        redis.opsForValue().set("COS_MULTIPART_FILE_HASE:" + hash, hash + "-upload");
        redis.opsForValue().set("COS_UPLOAD_ID:" + hash + "-upload", "lib-main/20240101/x.png");
        redis.opsForHash().put("COS_MULTIPART_PARTE_TAG:" + hash + "-upload", "1", tag);
        try {
            // a part already listed is not sent again
            MultiPartUploadDto part = new MultiPartUploadDto();
            part.setFileHash(hash);
            part.setFileName("x.png");
            part.setPartNumber(1);
            // Part 1 is already in the tag map, so the call returns without sending; the map stays
            // exactly as seeded.
            cos.multipartUpload(part, 1L);
            assertEquals(Collections.singletonMap("1", tag), redis.opsForHash().entries("COS_MULTIPART_PARTE_TAG:" + hash + "-upload"));

            // One recorded tag against two expected parts fails with COS_MULTIPART_FAIL before any
            // COS request.
            RestException fewer = assertThrows(RestException.class, () -> cos.completeMultipartUpload(hash, 2, null));
            assertEquals(ResultStateEnum.COS_MULTIPART_FAIL.getCode(), fewer.getCode());
            RestException unknown = assertThrows(RestException.class, () -> cos.abortMultipartUpload(hash + "-unknown"));
            assertEquals(ResultStateEnum.COS_UPLOAD_ID_FAILURE.getCode(), unknown.getCode());

            // The uploaded marker is the hash followed by :0; multipartCheck returns the key
            // stored there.
            redis.opsForValue().set("COS_MULTIPART_UPLOADED:" + hash + ":0", "lib-main/20240101/x.png");
            assertEquals("lib-main/20240101/x.png", cos.multipartCheck(hash, null));
        } finally {
            // Runs even when an assertion fails, so no seeded key stays behind in Redis.
            redis.delete(Arrays.asList("COS_MULTIPART_FILE_HASE:" + hash, "COS_UPLOAD_ID:" + hash + "-upload",
                    "COS_MULTIPART_PARTE_TAG:" + hash + "-upload", "COS_MULTIPART_UPLOADED:" + hash + ":0"));
        }
    }

    @Test
    void transcodeRefusesOutputsWithoutFormatAndWatermarksWithoutObject() {
        MediaDTO dto = new MediaDTO();
        dto.setInput(new MediaInputDTO());
        MediaOutputDTO output = new MediaOutputDTO();
        dto.setOutputs(Collections.singletonList(output));
        // Without an output object, the container format is required.
        assertEquals("当OutputObject输出为空时候，outputDTO>Container>Format，不能为空", message(() -> media.transcode(dto, 1L)));

        // With an output object set, a watermark whose input file is empty is refused.
        output.setOutputObject("out/a.mp4");
        MediaOutputWatermarkDTO watermark = new MediaOutputWatermarkDTO();
        watermark.setInputFile(new MediaInputDTO());
        output.setWaterMarks(Collections.singletonList(watermark));
        assertEquals("水印输入地址不能为空", message(() -> media.transcode(dto, 1L)));
    }

    @Test
    void transcodeFillsTheInputsBucketAndLocationApartButAWatermarksTogether() {
        UploadJobsTest.clearRecords(MTS_RECORDS);
        MediaInputDTO input = new MediaInputDTO();
        input.setBucket("other-bucket");
        input.setObject("videos/a.mp4");
        MediaInputDTO logo = new MediaInputDTO();
        logo.setBucket("other-bucket");
        logo.setObject("marks/logo.png");
        MediaOutputWatermarkDTO watermark = new MediaOutputWatermarkDTO();
        watermark.setInputFile(logo);
        MediaOutputDTO output = new MediaOutputDTO();
        output.setOutputObject("out/a b.mp4");
        output.setWaterMarks(Collections.singletonList(watermark));
        MediaDTO dto = new MediaDTO();
        dto.setInput(input);
        dto.setOutputs(Collections.singletonList(output));

        media.transcode(dto, 1L);
        JSONObject sent = UploadJobsTest.records(MTS_RECORDS).getJSONObject(0).getJSONObject("params");
        // The caller's bucket is kept and the location is filled in; keys appear in the order
        // Bucket, Location, Object.
        assertEquals("{\"Bucket\":\"other-bucket\",\"Location\":\"oss-cn-hangzhou\",\"Object\":\"videos/a.mp4\"}", sent.getString("Input"));
        JSONObject sentOutput = JSON.parseArray(sent.getString("Outputs")).getJSONObject(0);
        // Form-encoded: the slash becomes %2F and the space becomes a plus sign.
        assertEquals("out%2Fa+b.mp4", sentOutput.getString("OutputObject"));
        JSONObject sentWatermark = JSON.parseArray(sentOutput.getString("WaterMarks")).getJSONObject(0);
        // The watermark's bucket is replaced by the configured ofa-example even though
        // other-bucket was given, and the location is added alongside.
        assertEquals("{\"Bucket\":\"ofa-example\",\"Location\":\"oss-cn-hangzhou\",\"Object\":\"marks/logo.png\"}",
                sentWatermark.getString("InputFile"));
    }
}
