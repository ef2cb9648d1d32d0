/*
 * Encrypts text with a key string and returns Base64. Each call builds a fresh cipher, so calls
 * share no state, and decrypting needs the same key text.
 */
package cn.com.elbera.ofa.common.utils;

import cn.hutool.crypto.Mode;
import cn.hutool.crypto.Padding;
import cn.hutool.crypto.digest.DigestUtil;
import cn.hutool.crypto.symmetric.AES;

/**
 * 对称加密：AES/ECB/PKCS5Padding，密钥为 key 的 UTF-8 字节的 MD5（16 字节，AES-128），结果为 Base64。
 */
public class EncryptUtil {

    /**
     * 加密
     *
     * @param plain 明文（UTF-8）
     * @param key   密钥原文
     * @return Base64 密文
     */
    public static String encrypt(String plain, String key) {
        return new AES(Mode.ECB, Padding.PKCS5Padding, DigestUtil.md5(key)).encryptBase64(plain);
    }
}
