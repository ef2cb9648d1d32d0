/*
 * Test helper that reads the request log a stub HTTP server keeps and picks out one entry from it.
 * received returns the newest matching entry or fails the test with an AssertionError when none
 * matches. map casts a nested JSON value to a map, so callers can look further into a record.
 */
package cn.com.elbera.ofa.example;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;

import org.springframework.web.client.RestTemplate;

/**
 * Reads what a stand-in received ({@code GET <base>/__stub/records}).
 */
final class StandIns {

    private static final RestTemplate HTTP = new RestTemplate();

    private StandIns() {
    }

    /**
     * The newest request to the path whose record mentions the text.
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> received(String base, String path, String text) {
        List<Map<String, Object>> records = HTTP.getForObject(base + "/__stub/records", List.class);
        // Walks the list from its end, so the latest matching request wins over older ones.
        for (int i = records.size() - 1; i >= 0; i--) {
            Map<String, Object> record = records.get(i);
            // The path must match exactly, but the text may appear in any field, because the whole
            // record is serialised to JSON before searching.
            if (record.get("path").equals(path) && JSON.toJSONString(record).contains(text)) {
                return record;
            }
        }
        throw new AssertionError("no request to " + base + path + " with " + text);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object value) {
        return (Map<String, Object>) value;
    }
}
