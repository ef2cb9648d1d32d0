/*
 * Hex MD5 digests through hutool's DigestUtil. Example: text with Chinese characters hashes
 * differently under UTF-8 and under GBK.
 */
package cn.com.elbera.ofa.common.utils;

import cn.hutool.crypto.digest.DigestUtil;

public class MD5Utils {

    /**
     * MD5 of the UTF-8 bytes of text, as 32 lower-case hex digits.
     */
    public static String md5Hex(String text) {
        return DigestUtil.md5Hex(text);
    }

    /**
     * MD5 of the bytes of text in the named charset, as 32 lower-case hex digits.
     */
    public static String md5Hex(String text, String charset) {
        return DigestUtil.md5Hex(text, charset);
    }

}
