/*
 * Serializes media DTOs through JsonUtil so that their Jackson annotations apply, then parses the
 * result with fastjson to compare keys and values. Each nested object appears as a string holding
 * its own JSON. That is why the expected values contain escaped quotes.
 */
package cn.com.elbera.ofa.common.model.dto;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.com.elbera.ofa.common.utils.JsonUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.jupiter.api.Test;

/**
 * The media DTOs as MTS reads them: UpperCamelCase names, nulls left out, nested settings as JSON
 * text, the output object URL-encoded.
 */
class MediaJsonTest {

    @Test
    void outputIsWrittenWithNestedSettingsAsTextAndItsObjectUrlEncoded() {
        MediaOutputContainerDTO container = new MediaOutputContainerDTO();
        container.setFormat("mp4");
        MediaOutputVideoDTO video = new MediaOutputVideoDTO();
        video.setCodec("H.264");
        video.setWidth(640);
        MediaInputDTO logo = new MediaInputDTO();
        logo.setObject("marks/logo.png");
        MediaOutputWatermarkDTO watermark = new MediaOutputWatermarkDTO();
        watermark.setType("Image");
        watermark.setInputFile(logo);
        watermark.setReferPos("TopRight");
        MediaOutputDTO output = new MediaOutputDTO();
        output.setOutputObject("lib main/a.mp4");
        output.setContainer(container);
        output.setVideo(video);
        output.setWaterMarks(Collections.singletonList(watermark));

        JSONObject json = JSON.parseObject(JsonUtil.toJson(output));
        // The key set proves two things at once: the names are written in UpperCamelCase, and
        // every unset field is absent.
        assertEquals(new HashSet<>(Arrays.asList("OutputObject", "Container", "Video", "WaterMarks")), json.keySet());
        // Example of the encoding: the space becomes '+' and the '/' becomes '%2F', as in
        // form-style URL encoding.
        assertEquals("lib+main%2Fa.mp4", json.getString("OutputObject"));
        assertEquals("{\"Format\":\"mp4\"}", json.getString("Container"));
        // The nested text is compared as an exact string, so its field order matters; reordering
        // DTO fields or their annotations can break these assertions.
        assertEquals("{\"Codec\":\"H.264\",\"Width\":640}", json.getString("Video"));
        // InputFile is written as text, so its quotes appear escaped inside the watermark entry;
        // the logo's path keeps its slash, unlike the URL-encoded OutputObject.
        assertEquals("[{\"Type\":\"Image\",\"InputFile\":\"{\\\"Object\\\":\\\"marks/logo.png\\\"}\",\"ReferPos\":\"TopRight\"}]",
                json.getString("WaterMarks"));
    }

    @Test
    void snapshotConfigIsWrittenWithItsOutputFileAsText() {
        MediaInputDTO outputFile = new MediaInputDTO();
        outputFile.setBucket("ofa-example");
        // The {Count} placeholder and the slash are written unchanged, because this Object is not
        // URL-encoded.
        outputFile.setObject("shots/{Count}.jpg");
        MediaSnapshotConfigDTO config = new MediaSnapshotConfigDTO();
        config.setOutputFile(outputFile);
        config.setTime("1000");
        config.setFrameType("intra");

        // The expected order is exact: OutputFile, Time, FrameType, and Bucket before Object
        // inside the nested text.
        assertEquals("{\"OutputFile\":\"{\\\"Bucket\\\":\\\"ofa-example\\\",\\\"Object\\\":\\\"shots/{Count}.jpg\\\"}\",\"Time\":\"1000\",\"FrameType\":\"intra\"}",
                JsonUtil.toJson(config));
    }
}
