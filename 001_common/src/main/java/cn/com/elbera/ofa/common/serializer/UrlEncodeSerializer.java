/*
 * Jackson serializer that writes a String property URL-encoded with UTF-8 instead of as raw text.
 */
package cn.com.elbera.ofa.common.serializer;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.net.URLEncoder;

public class UrlEncodeSerializer extends JsonSerializer<String> {
    @Override
    public void serialize(String value, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
        // URLEncoder uses form encoding, so a space becomes a plus sign: "a b" is written as
        // "a+b".
        jsonGenerator.writeString(URLEncoder.encode(value,"utf-8"));
    }
}
