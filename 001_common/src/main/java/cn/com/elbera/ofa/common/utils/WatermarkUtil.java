/*
 * Helpers for image watermarks. suffix extracts a file extension, checkImage tests it against a
 * fixed list, and base64Encode prepares watermark text or paths for URL parameters.
 */
package cn.com.elbera.ofa.common.utils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

public class WatermarkUtil {

    /**
     * Image formats OSS and COS image processing can watermark.
     */
    private static final List<String> IMAGE_SUFFIXES = Arrays.asList(".jpg", ".jpeg", ".png", ".bmp", ".gif", ".webp");

    /**
     * Whether the suffix, dot included (".PNG", ".jpg"), names a watermarkable image; case is
     * ignored.
     */
    public static boolean checkImage(String suffix) {
        // Lower-casing first lets ".PNG" match ".png"; a suffix without its dot, such as "png",
        // never matches.
        return suffix != null && IMAGE_SUFFIXES.contains(suffix.toLowerCase());
    }

    /**
     * The suffix of a file name as checkImage and the upload keys take it: from the last dot, dot
     * included, so "a.b.png" gives ".png"; a name without a dot has none ("").
     */
    public static String suffix(String name) {
        // A null name throws NullPointerException here, and a name ending in a dot gives ".".
        return name.contains(".") ? name.substring(name.lastIndexOf(".")) : "";
    }

    /**
     * URL-safe Base64 of the UTF-8 bytes, as OSS x-oss-process and COS watermark parameters take
     * them: '+' becomes '-', '/' becomes '_', and the trailing '=' padding is left out. null gives
     * null.
     */
    public static String base64Encode(String text) {
        return text == null ? null : Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

}
