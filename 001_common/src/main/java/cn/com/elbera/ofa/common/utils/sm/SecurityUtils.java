/*
 * Stateless wrappers over hutool's SmUtil. Each call builds a new SM2 or SM4 engine from the key
 * it is given, so nothing is cached between calls and the key is passed every time.
 */
package cn.com.elbera.ofa.common.utils.sm;

import cn.hutool.core.util.HexUtil;
import cn.hutool.crypto.SmUtil;

import java.nio.charset.StandardCharsets;

/**
 * 国密算法工具（hutool + BouncyCastle）。
 * SM4：ECB/PKCS5Padding，密钥为 16 个字符（UTF-8 字节即 128 位密钥），密文为小写十六进制。
 * SM2：验签用 SM3 摘要、默认用户 ID（1234567812345678），签名为 DER 编码的十六进制。
 */
public class SecurityUtils {

    /**
     * SM2 验签
     *
     * @param content      原文，按 UTF-8 取字节
     * @param signHex      十六进制签名
     * @param publicKeyHex 十六进制公钥（04 开头的非压缩点、压缩点或 X.509 编码）
     * @return 签名是否有效
     */
    public static boolean sm2VerifyHex(String content, String signHex, String publicKeyHex) {
        // The private key is null because verifying needs only the public key; the content and the
        // signature are both turned into bytes first.
        return SmUtil.sm2(null, publicKeyHex).verify(content.getBytes(StandardCharsets.UTF_8), HexUtil.decodeHex(signHex));
    }

    /**
     * SM4 加密，返回十六进制密文
     */
    public static String sm4Encrypt(String value, String key) {
        return SmUtil.sm4(key.getBytes(StandardCharsets.UTF_8)).encryptHex(value);
    }

    /**
     * SM4 解密（密文可为十六进制或 Base64），失败时抛出 hutool 的 CryptoException
     */
    public static String sm4Decrypt(String value, String key) {
        // The key must be the same text that sm4Encrypt was given, since both build the engine
        // from its UTF-8 bytes.
        return SmUtil.sm4(key.getBytes(StandardCharsets.UTF_8)).decryptStr(value);
    }
}
