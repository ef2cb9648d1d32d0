/*
 * Minimal POST helper over hutool's HttpRequest. A one-value enum supplies the JSON content type;
 * the caller builds the body text and gets the raw response text back.
 */
package cn.com.elbera.ofa.common.utils;

import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;

public class HttpClientUtil {

    public enum ContentType {
        APPLICATION_JSON("application/json;charset=UTF-8");

        private final String value;

        ContentType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Sends a POST with the given content type and body (null sends no body) and returns the
     * response text, whatever the HTTP status.
     */
    public static String post(String url, ContentType type, String body) {
        HttpRequest request = HttpRequest.post(url).contentType(type.getValue());
        if (body != null) {
            request.body(body);
        }
        // Try-with-resources closes the response once its body is read, so the connection is
        // released even when reading fails.
        try (HttpResponse response = request.execute()) {
            return response.body();
        }
    }

}
