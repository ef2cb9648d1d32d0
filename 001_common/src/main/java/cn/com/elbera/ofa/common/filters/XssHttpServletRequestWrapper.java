/*
 * Wraps a servlet request so that handlers see HTML-escaped input. Parameters are escaped each
 * time they are read. A JSON body is read whole in the constructor, parsed, escaped string by
 * string, written back out and kept as bytes. Later calls to getInputStream or getReader serve
 * fresh streams over those bytes. The original stream can be read only once, so the wrapper must
 * be built before anything else reads the body.
 */
package cn.com.elbera.ofa.common.filters;

import cn.com.elbera.ofa.common.utils.OfaProperties;
import cn.hutool.core.io.IoUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.springframework.web.util.HtmlUtils;

/**
 * HTML-escapes (&lt; &gt; &amp; &quot; &#39;) the request parameters and, for a JSON body, every
 * string value in it. A JSON body is read once here and can then be read again any number of
 * times; other bodies are passed through untouched.
 */
public class XssHttpServletRequestWrapper extends HttpServletRequestWrapper {

    /**
     * Escaped JSON body, or null when the body is not JSON.
     */
    private byte[] body;

    /**
     * The content type is matched on the substring "json" in any case, so
     * "application/json;charset=UTF-8" takes the JSON path.
     */
    public XssHttpServletRequestWrapper(HttpServletRequest request, OfaProperties.XssConfig xssConfig) throws IOException {
        super(request);
        if (StrUtil.containsIgnoreCase(request.getContentType(), "json")) {
            // The body is decoded with the request's declared encoding, or UTF-8 when none is
            // declared.
            String json = IoUtil.read(request.getInputStream(), charset());
            // A blank body skips parsing but is still stored, so the handler gets an empty stream
            // it can read again.
            if (StrUtil.isNotBlank(json)) {
                try {
                    // OrderedField keeps the key order of the original body. Whitespace is not
                    // kept, because the body is written out again from the parsed tree.
                    json = JSON.toJSONString(escape(JSON.parse(json, Feature.OrderedField)));
                } catch (JSONException e) {
                    // Not valid JSON: passed on as read, for the handler to reject.
                }
            }
            // From here on, body is non-null for every JSON content type, even when parsing
            // failed.
            body = json.getBytes(charset());
        }
    }

    @Override
    public String getParameter(String name) {
        String value = super.getParameter(name);
        // For example, "<b>" becomes "&lt;b&gt;". A missing parameter stays null.
        return value == null ? null : HtmlUtils.htmlEscape(value);
    }

    @Override
    public String[] getParameterValues(String name) {
        String[] values = super.getParameterValues(name);
        return values == null ? null : Arrays.stream(values).map(HtmlUtils::htmlEscape).toArray(String[]::new);
    }

    @Override
    public Map<String, String[]> getParameterMap() {
        Map<String, String[]> map = new LinkedHashMap<>();
        // Going through getParameterValues makes the map values escaped too. A new map is built on
        // each call.
        super.getParameterMap().forEach((name, values) -> map.put(name, getParameterValues(name)));
        return map;
    }

    @Override
    public ServletInputStream getInputStream() throws IOException {
        // Requests that are not JSON read the underlying stream, which can be consumed only once.
        if (body == null) {
            return super.getInputStream();
        }
        // A new ByteArrayInputStream on each call makes every reader start at the first byte.
        ByteArrayInputStream in = new ByteArrayInputStream(body);
        return new ServletInputStream() {
            @Override
            public boolean isFinished() {
                // Finished once every stored byte has been read.
                return in.available() == 0;
            }

            @Override
            public boolean isReady() {
                return true;
            }

            @Override
            public void setReadListener(ReadListener readListener) {
                // Non-blocking reads are not supported on the replayed body.
                throw new UnsupportedOperationException();
            }

            @Override
            public int read() {
                // Returns -1 at the end of the bytes, as InputStream requires.
                return in.read();
            }
        };
    }

    @Override
    public BufferedReader getReader() throws IOException {
        // The reader decodes with the same charset the escaped body was encoded with.
        return body == null ? super.getReader() : new BufferedReader(new InputStreamReader(getInputStream(), charset()));
    }

    private Charset charset() {
        // Charset.forName throws for an encoding name the JVM does not know.
        return getCharacterEncoding() == null ? StandardCharsets.UTF_8 : Charset.forName(getCharacterEncoding());
    }

    /**
     * Escapes strings, and the string values inside JSON objects and arrays in place.
     */
    private static Object escape(Object value) {
        // Numbers, booleans and nulls fall through and are returned unchanged.
        if (value instanceof String) {
            return HtmlUtils.htmlEscape((String) value);
        }
        // Objects and arrays are changed in place and returned. For example, {"a":["<x>",1]}
        // becomes {"a":["&lt;x&gt;",1]}.
        if (value instanceof JSONObject) {
            ((JSONObject) value).replaceAll((k, v) -> escape(v));
        } else if (value instanceof JSONArray) {
            ((JSONArray) value).replaceAll(XssHttpServletRequestWrapper::escape);
        }
        return value;
    }
}
