/*
 * Reads a request or other input stream fully into a UTF-8 string through Spring's StreamUtils; an
 * IOException from the stream reaches the caller.
 */
package cn.com.elbera.ofa.common.utils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.springframework.util.StreamUtils;

public class HttpContextUtils {

    /**
     * Reads the stream to its end as UTF-8 text. The stream is consumed but not closed.
     */
    public static String inputStream2String(InputStream inputStream) throws IOException {
        return StreamUtils.copyToString(inputStream, StandardCharsets.UTF_8);
    }

}
