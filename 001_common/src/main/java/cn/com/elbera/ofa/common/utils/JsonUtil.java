/*
 * One shared ObjectMapper serves both directions. It is configured once when the class loads and
 * only used afterwards, so concurrent calls can share it.
 */
package cn.com.elbera.ofa.common.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.UncheckedIOException;

/**
 * Jackson conversion, so Jackson annotations on the classes apply. Unknown JSON properties are
 * ignored when reading; failures are thrown as UncheckedIOException.
 */
public class JsonUtil {

    /**
     * With FAIL_ON_UNKNOWN_PROPERTIES off, a class can read JSON that carries extra fields it does
     * not declare.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static String toJson(Object value) {
        try {
            return OBJECT_MAPPER.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return OBJECT_MAPPER.readValue(json, type);
        } catch (JsonProcessingException e) {
            throw new UncheckedIOException(e);
        }
    }

}
