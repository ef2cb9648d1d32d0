/*
 * Spring Boot integration tests that drive the library's upload and media beans against a running
 * Redis and stub HTTP servers. Each test checks the returned keys and also what the stubs or Redis
 * hold afterwards. Content always carries a nanoTime suffix, so every run yields new file hashes,
 * and parts() also clears the uploaded marker for the first hash. Multipart tests follow a fixed
 * order: split, send parts, complete or abort, then multipartCheck. The OSS tests read the Redis
 * chain from hash to upload id to key to inspect the bookkeeping. Helpers query the stubs' /__stub
 * endpoints directly through Hutool HTTP calls.
 */
package cn.com.elbera.ofa.example;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.com.elbera.ofa.common.config.FileUploadProperties;
import cn.com.elbera.ofa.common.exception.RestException;
import cn.com.elbera.ofa.common.model.dto.MediaDTO;
import cn.com.elbera.ofa.common.model.dto.MediaInputDTO;
import cn.com.elbera.ofa.common.model.dto.MediaOutputContainerDTO;
import cn.com.elbera.ofa.common.model.dto.MediaOutputDTO;
import cn.com.elbera.ofa.common.model.dto.MediaQueryJobListDTO;
import cn.com.elbera.ofa.common.model.dto.MediaSnapshotConfigDTO;
import cn.com.elbera.ofa.common.model.dto.MediaSnapshotDTO;
import cn.com.elbera.ofa.common.model.dto.MultiPartUploadDto;
import cn.com.elbera.ofa.common.model.vo.MediaJobResultVO;
import cn.com.elbera.ofa.common.model.vo.MediaQueryJobResultVO;
import cn.com.elbera.ofa.common.model.vo.MediaQuerySnapshotJobResultVO;
import cn.com.elbera.ofa.common.model.vo.MediaSnapshotJobResultVO;
import cn.com.elbera.ofa.common.service.IFileUploadService;
import cn.com.elbera.ofa.common.service.IMediaService;
import cn.com.elbera.ofa.common.service.IOssService;
import cn.com.elbera.ofa.common.service.impl.FileUploadLocalServiceImpl;
import cn.com.elbera.ofa.common.service.impl.FileUploadOssServiceImpl;
import cn.com.elbera.ofa.example.upload.UploadParts;
import cn.hutool.crypto.digest.DigestUtil;
import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * The upload and media jobs through the library's beans, against Redis, the ofa-admin stand-in
 * (orgs 1 lib-main and 2 lib-branch), the OSS stand-in (bucket ofa-example) and the MTS stand-in.
 */
@SpringBootTest
@SuppressWarnings("deprecation")
class UploadJobsTest {

    /**
     * Base of the OSS stub's control endpoints; objects, records and uploads are appended to it.
     */
    static final String OSS = "http://127.0.0.1:18300/__stub/";
    /**
     * The MTS stub's request log: a GET lists it and a DELETE empties it.
     */
    static final String MTS_RECORDS = "http://127.0.0.1:18301/__stub/records";
    /**
     * Redis key prefixes of the local service, followed by a file hash or an upload id; the tests
     * read them to see multipart state before and after completion.
     */
    static final String LOCAL_HASH = "common:fileupload:multipart.hash:";
    static final String LOCAL_UPLOAD_ID = "common:fileupload:multipart.upload.id:";
    /**
     * Computed once when the class loads, as eight digits, year first; every generated key is
     * expected to carry it as its middle segment.
     */
    static final String TODAY = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
    /**
     * Matches a 36-character run of lowercase hex digits and dashes, the canonical string form of
     * a UUID.
     */
    static final String UUID = "[0-9a-f-]{36}";

    /**
     * The bean the configuration picks; the first test asserts it is the very same instance as
     * local.
     */
    @Autowired
    @Qualifier("fileUploadService")
    IFileUploadService configured;
    @Autowired
    @Qualifier("fileUploadLocalServiceImpl")
    FileUploadLocalServiceImpl local;
    @Autowired
    @Qualifier("fileUploadOssServiceImpl")
    FileUploadOssServiceImpl oss;
    @Autowired
    IOssService legacy;
    @Autowired
    IMediaService media;
    @Autowired
    FileUploadProperties properties;
    @Autowired
    StringRedisTemplate redis;

    /**
     * Appending System.nanoTime() makes each call return different bytes, so repeated runs never
     * reuse a hash or a stored object.
     */
    static byte[] bytes(String text) {
        return (text + System.nanoTime()).getBytes(StandardCharsets.UTF_8);
    }

    /** The parts of a new file, not yet known as uploaded. */
    List<MultiPartUploadDto> parts(String name, byte[] content, int partSize) {
        List<MultiPartUploadDto> parts = UploadParts.split(name, content, partSize);
        // Only the first part's hash is read; all parts of one split share it. This assumes the
        // content is non-empty, so that at least one part exists.
        redis.delete("uploaded:" + parts.get(0).getFileHash() + ":0");
        return parts;
    }

    /** The stand-in's copy of an object of the example bucket, null when it holds none. */
    static JSONObject ossObject(String key) {
        // Downloads the stub's full object list on every call and keeps the first entry whose
        // bucket and key both match.
        return JSON.parseArray(HttpUtil.get(OSS + "objects")).toJavaList(JSONObject.class).stream()
                .filter(o -> "ofa-example".equals(o.getString("bucket")) && key.equals(o.getString("key")))
                .findFirst().orElse(null);
    }

    /** Sends every part at the same moment, each from its own thread, as a browser does. */
    static void sendAtOnce(List<MultiPartUploadDto> parts, Consumer<MultiPartUploadDto> send) throws Exception {
        // One thread per part lets every task block on the latch at once; a smaller pool would run
        // some parts only after others had finished.
        ExecutorService pool = Executors.newFixedThreadPool(parts.size());
        // Released once, after every task is queued, so all sends begin together and the service's
        // bookkeeping is hit concurrently.
        CountDownLatch start = new CountDownLatch(1);
        List<Future<?>> sent = new ArrayList<>();
        for (MultiPartUploadDto part : parts) {
            sent.add(pool.submit(() -> {
                start.await();
                send.accept(part);
                return null;
            }));
        }
        start.countDown();
        // get() rethrows a failure from any part as an ExecutionException, which fails the calling
        // test.
        for (Future<?> one : sent) {
            one.get();
        }
        pool.shutdown();
    }

    static JSONArray records(String url) {
        return JSON.parseArray(HttpUtil.get(url));
    }

    static void clearRecords(String url) {
        // Closing the response releases its connection; the body is not needed.
        HttpRequest.delete(url).execute().close();
    }

    @Test
    void localUploadWritesUnderTheSavePathAndDeleteRemovesIt() throws Exception {
        // Confirms that the configured default service is the local implementation, which the
        // later tests rely on.
        assertSame(local, configured);
        byte[] content = bytes("cover");
        String key = local.upload(1L, "cover.png", new ByteArrayInputStream(content));
        // Key layout is org code, then date, then UUID, then the original suffix; org 1 maps to
        // lib-main.
        assertTrue(key.matches("lib-main/" + TODAY + "/" + UUID + "\\.png"), key);
        Path file = Paths.get(properties.getLocal().getSavePath(), key);
        assertArrayEquals(content, Files.readAllBytes(file));

        // The local delete is given the full filesystem path, not the key that upload returned.
        local.delete(file.toString());
        assertFalse(Files.exists(file));
    }

    @Test
    void localMultipartJoinsThePartsInItsOwnFolderAndForgetsTheUpload() throws Exception {
        byte[] content = bytes("local multipart");
        List<MultiPartUploadDto> parts = parts("book.pdf", content, 8);
        String hash = parts.get(0).getFileHash();
        // Null before any part is sent means the hash has no finished upload.
        assertNull(local.multipartCheck(hash, null));
        for (MultiPartUploadDto part : parts) {
            local.multipartUpload(part, 1L);
        }
        // The hash entry holds JSON with uploadId and filePath; the upload-id entry maps to the
        // org code joined with the id, which is the folder under the save path.
        String uploadId = JSON.parseObject(redis.opsForValue().get(LOCAL_HASH + hash)).getString("uploadId");
        assertEquals("lib-main/" + uploadId, redis.opsForValue().get(LOCAL_UPLOAD_ID + uploadId));

        // The final key is that folder plus the original file name, not a generated UUID name.
        String key = local.completeMultipartUpload(hash, parts.size(), null);
        assertEquals("lib-main/" + uploadId + "/book.pdf", key);
        Path merged = Paths.get(properties.getLocal().getSavePath(), key);
        assertArrayEquals(content, Files.readAllBytes(merged));
        // Only the merged file is left in the folder, so the part files were removed during
        // completion.
        assertEquals(1, merged.getParent().toFile().list().length);
        assertFalse(redis.hasKey(LOCAL_HASH + hash));
        assertFalse(redis.hasKey(LOCAL_UPLOAD_ID + uploadId));
        // Once completed, multipartCheck answers with the stored key instead of null.
        assertEquals(key, local.multipartCheck(hash, null));
    }

    @Test
    void localPartsSentAtOnceJoinIntoTheWholeFile() throws Exception {
        // The text alone is 42 bytes and the nanoTime digits add more, so the split yields at
        // least six 8-byte parts.
        byte[] content = bytes("local parts sent at once, eight bytes each");
        List<MultiPartUploadDto> parts = parts("many.pdf", content, 8);
        sendAtOnce(parts, part -> local.multipartUpload(part, 1L));
        String key = local.completeMultipartUpload(parts.get(0).getFileHash(), parts.size(), null);
        assertArrayEquals(content, Files.readAllBytes(Paths.get(properties.getLocal().getSavePath(), key)));
    }

    @Test
    void localCompleteFailsAndKeepsTheUploadWhileAPartIsMissing() {
        // Nine bytes of text plus digits give at least two parts; only the first is sent, leaving
        // a gap.
        List<MultiPartUploadDto> parts = parts("gap.pdf", bytes("local gap"), 8);
        String hash = parts.get(0).getFileHash();
        local.multipartUpload(parts.get(0), 1L);
        // Completion fails while a part is missing, and the upload stays open, so multipartCheck
        // is still null and the abort below can clean it up.
        assertEquals("合并文件失败", assertThrows(RestException.class, () -> local.completeMultipartUpload(hash, parts.size(), null)).getMsg());
        assertNull(local.multipartCheck(hash, null));
        local.abortMultipartUpload(hash);
    }

    @Test
    void localAbortDeletesOnlyItsPartsAndFailsOnceForgotten() throws Exception {
        String kept = local.upload(1L, "kept.png", new ByteArrayInputStream(bytes("kept")));
        List<MultiPartUploadDto> parts = parts("draft.pdf", bytes("local abort"), 8);
        String hash = parts.get(0).getFileHash();
        local.multipartUpload(parts.get(0), 1L);
        // filePath from the hash entry is the part folder; each part file is named after the
        // file's stem plus _part_ and the part number, e.g. draft_part_1.
        Path folder = Paths.get(JSON.parseObject(redis.opsForValue().get(LOCAL_HASH + hash)).getString("filePath"));
        assertTrue(Files.exists(folder.resolve("draft_part_1")));

        local.abortMultipartUpload(hash);
        assertFalse(Files.exists(folder));
        // The abort removes only its own folder; a separate single upload under the same save path
        // survives.
        assertTrue(Files.exists(Paths.get(properties.getLocal().getSavePath(), kept)));
        assertFalse(redis.hasKey(LOCAL_HASH + hash));
        // The Redis state is gone after the first abort, so a second abort on the same hash is
        // refused.
        assertEquals("uploadId已失效", assertThrows(RestException.class, () -> local.abortMultipartUpload(hash)).getMsg());
    }

    @Test
    void ossUploadStoresTheObjectInPathStyleAndDeleteRemovesIt() {
        // Clearing the log first makes index 0 below this upload's PUT.
        clearRecords(OSS + "records");
        byte[] content = bytes("oss cover");
        String key = oss.upload(2L, "cover.png", new ByteArrayInputStream(content));
        assertTrue(key.matches("lib-branch/" + TODAY + "/" + UUID + "\\.png"), key);
        // The stub reports the MD5 of the bytes it stored, so matching it proves the whole content
        // arrived intact.
        assertEquals(DigestUtil.md5Hex(content), ossObject(key).getString("md5"));
        JSONObject put = records(OSS + "records").getJSONObject(0);
        assertEquals("PUT", put.getString("method"));
        // Path-style addressing: the host is the bare endpoint and the bucket is the first path
        // segment.
        assertEquals("127.0.0.1:18300", put.getString("host"));
        assertEquals("/ofa-example/" + key, put.getString("path"));
        // The Authorization header uses the OSS signature form, starting with the configured
        // access key id.
        assertTrue(put.getString("authorization").startsWith("OSS example-access-key:"));

        oss.delete(key);
        assertNull(ossObject(key));
    }

    @Test
    void ossMultipartCompletesTheObjectOnceAllPartsAreInAndForgetsTheUpload() {
        byte[] content = bytes("oss multipart parts");
        List<MultiPartUploadDto> parts = parts("talk.mp4", content, 8);
        String hash = parts.get(0).getFileHash();
        for (MultiPartUploadDto part : parts) {
            oss.multipartUpload(part, 1L);
        }
        // Sending part 1 again must not add a second entry; the size check below still expects one
        // entry per part.
        oss.multipartUpload(parts.get(0), 1L);
        // Redis chains hash to upload id, and upload id to object key; part_etag:<uploadId> holds
        // one entry per uploaded part.
        String uploadId = redis.opsForValue().get(hash);
        String key = redis.opsForValue().get(uploadId);
        assertTrue(key.matches("lib-main/" + TODAY + "/" + UUID + "\\.mp4"), key);
        assertEquals(parts.size(), redis.opsForHash().size("part_etag:" + uploadId).intValue());
        // Asking for one part more than were uploaded fails with a message quoting both counts,
        // e.g. 4 and 3 for three parts. The upload is kept, so the next call still succeeds.
        assertEquals(String.format("分片数量校验出错，总数量%d,已上传数量%d", parts.size() + 1, parts.size()),
                assertThrows(RestException.class, () -> oss.completeMultipartUpload(hash, parts.size() + 1, null)).getMsg());

        assertEquals(key, oss.completeMultipartUpload(hash, parts.size(), null));
        assertEquals(DigestUtil.md5Hex(content), ossObject(key).getString("md5"));
        // Completion removes all three keys of the chain.
        assertFalse(redis.hasKey(hash) || redis.hasKey(uploadId) || redis.hasKey("part_etag:" + uploadId));
        assertEquals(key, oss.multipartCheck(hash, null));
    }

    @Test
    void ossAbortDropsTheUploadAndFailsOnceForgotten() {
        List<MultiPartUploadDto> parts = parts("draft.mp4", bytes("oss abort"), 8);
        String hash = parts.get(0).getFileHash();
        // A null org is accepted for a part upload.
        oss.multipartUpload(parts.get(0), null);
        String uploadId = redis.opsForValue().get(hash);
        // The stub lists open multipart uploads; the id must be there before the abort and gone
        // after it.
        assertTrue(HttpUtil.get(OSS + "uploads").contains(uploadId));

        oss.abortMultipartUpload(hash);
        assertFalse(HttpUtil.get(OSS + "uploads").contains(uploadId));
        assertFalse(redis.hasKey(hash) || redis.hasKey(uploadId) || redis.hasKey("part_etag:" + uploadId));
        assertEquals("uploadId已失效", assertThrows(RestException.class, () -> oss.abortMultipartUpload(hash)).getMsg());
    }

    @Test
    void ossPartsSentAtOnceMakeOneUploadOfTheWholeFile() throws Exception {
        // Snapshot of uploads already open, e.g. left by other tests, so only uploads this test
        // leaves open are counted at the end.
        List<Object> open = JSON.parseArray(HttpUtil.get(OSS + "uploads")).toJavaList(Object.class);
        byte[] content = bytes("oss parts sent at once, eight bytes each");
        List<MultiPartUploadDto> parts = parts("many.mp4", content, 8);
        sendAtOnce(parts, part -> oss.multipartUpload(part, 1L));
        String key = oss.completeMultipartUpload(parts.get(0).getFileHash(), parts.size(), null);
        assertEquals(DigestUtil.md5Hex(content), ossObject(key).getString("md5"));

        byte[] legacyContent = bytes("legacy parts sent at once, eight bytes each");
        List<MultiPartUploadDto> legacyParts = parts("many.tif", legacyContent, 8);
        // The legacy service writes to the same OSS stub and is raced the same way.
        sendAtOnce(legacyParts, part -> legacy.multipartUpload(part, null));
        key = legacy.completeMultipartUpload(legacyParts.get(0).getFileHash(), legacyParts.size(), null);
        assertEquals(DigestUtil.md5Hex(legacyContent), ossObject(key).getString("md5"));
        // An empty difference means each concurrent run opened a single upload, and its completion
        // closed it.
        List<Object> left = JSON.parseArray(HttpUtil.get(OSS + "uploads")).toJavaList(Object.class);
        left.removeAll(open);
        assertEquals(Collections.emptyList(), left);
    }

    @Test
    void ossWatermarkFollowsTheOrgsConfigOnImagesOnly() {
        // Org 1 gets a text watermark: the result is the key, then a question mark, then a
        // processing query.
        String text = oss.uploadForWatermark(1L, "photo.JPG", new ByteArrayInputStream(bytes("photo")));
        String[] textParts = text.split("\\?", 2);
        // Compared as a literal against the query built from org 1's configuration.
        assertEquals("x-oss-process=image/watermark,text_bGliLW1haW4,type_ZmFuZ3poZW5nc2h1c29uZw,size_30,color_FFFFFF,t_100,g_se",
                textParts[1]);
        // The object is stored under the part before the query, and the uppercase JPG suffix is
        // kept as given.
        assertTrue(textParts[0].matches("lib-main/" + TODAY + "/" + UUID + "\\.JPG") && ossObject(textParts[0]) != null);
        // lib-branch marks with the image marks/logo.png, resized to 15 %
        String image = oss.uploadForWatermark(2L, "photo.png", new ByteArrayInputStream(bytes("photo")));
        // Org 2 gets an image watermark instead; only the end of the address is compared.
        assertTrue(image.endsWith(".png?x-oss-process=image/watermark,image_bWFya3MvbG9nby5wbmc_eC1vc3MtcHJvY2Vzcz1pbWFnZS9yZXNpemUsUF8xNQ,t_100,g_se"), image);
        // A non-image name, or a null org on the next line, yields a plain key with no processing
        // query.
        assertFalse(oss.uploadForWatermark(1L, "notes.txt", new ByteArrayInputStream(bytes("notes"))).contains("?"));
        assertFalse(oss.uploadForWatermark(null, "photo.png", new ByteArrayInputStream(bytes("photo"))).contains("?"));
    }

    @Test
    void legacyOssServiceUploadsFilesAndPartsAndDeletesThem(@TempDir Path dir) throws Exception {
        File scan = dir.resolve("scan.tif").toFile();
        Files.write(scan.toPath(), bytes("scan"));
        // Upload from a File; the stored MD5 must equal the file's own digest.
        String key = legacy.upload(1L, scan);
        assertEquals(DigestUtil.md5Hex(scan), ossObject(key).getString("md5"));
        byte[] content = bytes("legacy multipart");
        List<MultiPartUploadDto> parts = parts("scan2.tif", content, 8);
        for (MultiPartUploadDto part : parts) {
            legacy.multipartUpload(part, null);
        }
        String joined = legacy.completeMultipartUpload(parts.get(0).getFileHash(), parts.size(), null);
        // The legacy parts were sent with a null org, so the key falls back to the default prefix.
        assertTrue(joined.matches("default/" + TODAY + "/" + UUID + "\\.tif"), joined);
        assertEquals(DigestUtil.md5Hex(content), ossObject(joined).getString("md5"));

        legacy.delete(key);
        legacy.delete(joined);
        assertNull(ossObject(key));
        assertNull(ossObject(joined));
    }

    @Test
    void transcodeSubmitsAJobPerOutputAndItsQueryReportsTheState() {
        clearRecords(MTS_RECORDS);
        MediaInputDTO input = new MediaInputDTO();
        input.setObject("videos/talk.mp4");
        MediaOutputContainerDTO container = new MediaOutputContainerDTO();
        container.setFormat("mp4");
        MediaOutputDTO output = new MediaOutputDTO();
        output.setTemplateId("S00000001-200010");
        output.setContainer(container);
        MediaDTO dto = new MediaDTO();
        dto.setInput(input);
        dto.setOutputs(Collections.singletonList(output));

        List<MediaJobResultVO> jobs = media.transcode(dto, 1L);
        assertTrue(jobs.get(0).getSuccess());
        // params are the form parameters of the request the MTS stub recorded.
        JSONObject sent = records(MTS_RECORDS).getJSONObject(0).getJSONObject("params");
        assertEquals("SubmitJobs", sent.getString("Action"));
        assertEquals("example-pipeline", sent.getString("PipelineId"));
        JSONObject sentOutput = JSON.parseArray(sent.getString("Outputs")).getJSONObject(0);
        // No output object was given, so the service generated one in the org's key layout, sent
        // URL-encoded with slashes as %2F.
        assertTrue(sentOutput.getString("OutputObject").matches("lib-main%2F" + TODAY + "%2F" + UUID + "\\.mp4"));
        // The container is sent as a JSON string with the capitalised field name Format.
        assertEquals("{\"Format\":\"mp4\"}", sentOutput.getString("Container"));

        MediaQueryJobListDTO query = new MediaQueryJobListDTO();
        query.setJobIds(jobs.get(0).getJobId());
        MediaQueryJobResultVO job = media.queryJobList(query).get(0);
        assertEquals("TranscodeSuccess", job.getState());
        // The queried job's file url must equal whatever output object the DTO holds after
        // transcode.
        assertEquals(output.getOutputObject(), job.getFileUrl());
    }

    @Test
    void snapshotSubmitsAJobAndItsQueryReportsTheStateAndAddress() {
        MediaInputDTO input = new MediaInputDTO();
        input.setObject("videos/talk.mp4");
        MediaSnapshotConfigDTO config = new MediaSnapshotConfigDTO();
        // An empty output file leaves the service to name the frames; the returned address keeps a
        // literal _{Count} before .jpg.
        config.setOutputFile(new MediaInputDTO());
        config.setTime("1000");
        MediaSnapshotDTO dto = new MediaSnapshotDTO();
        dto.setInput(input);
        dto.setSnapshotConfig(config);

        MediaSnapshotJobResultVO job = media.snapshot(dto, 2L);
        // Right after submission the job is reported as Snapshoting; the query below reports
        // Success.
        assertEquals("Snapshoting", job.getState());
        assertTrue(job.getFileUrl().matches("lib-branch/" + TODAY + "/" + UUID + "_\\{Count}\\.jpg"), job.getFileUrl());

        MediaQueryJobListDTO query = new MediaQueryJobListDTO();
        query.setJobIds(job.getId());
        MediaQuerySnapshotJobResultVO found = media.querySnapshotJobList(query).get(0);
        assertEquals("Success", found.getState());
        // The query prefixes the key with the bucket's public http host.
        assertEquals("http://ofa-example.oss-cn-hangzhou.aliyuncs.com/" + job.getFileUrl(), found.getFileUrl());
    }
}
