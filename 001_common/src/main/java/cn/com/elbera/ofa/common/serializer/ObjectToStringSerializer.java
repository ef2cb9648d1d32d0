/*
 * Jackson serializer that writes a value as a JSON string holding that value's own JSON text, so
 * nested objects arrive escaped.
 */
package cn.com.elbera.ofa.common.serializer;

import cn.com.elbera.ofa.common.utils.JsonUtil;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public class ObjectToStringSerializer extends JsonSerializer<Object> {
    @Override
    public void serialize(Object value, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
        // For example, an object rendered by JsonUtil as {"x":1} is written as "{\"x\":1}".
        jsonGenerator.writeString(JsonUtil.toJson(value));
    }
}
