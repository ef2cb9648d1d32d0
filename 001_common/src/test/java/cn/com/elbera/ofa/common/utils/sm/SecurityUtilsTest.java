/*
 * Round-trips text through sm4Encrypt and sm4Decrypt with one key, and checks sm2VerifyHex against
 * key pairs made by hutool's SmUtil. The SM4 ciphertext must be hex text, and decrypting with a
 * different key must throw rather than return text.
 */
package cn.com.elbera.ofa.common.utils.sm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.core.util.HexUtil;
import cn.hutool.crypto.SmUtil;
import cn.hutool.crypto.asymmetric.SM2;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class SecurityUtilsTest {

    private static final String KEY = "0123456789abcdef";

    @Test
    void sm4RoundTrip() {
        String cipher = SecurityUtils.sm4Encrypt("13800138000 张三", KEY);
        assertTrue(HexUtil.isHexNumber(cipher));
        assertEquals("13800138000 张三", SecurityUtils.sm4Decrypt(cipher, KEY));
        assertThrows(RuntimeException.class, () -> SecurityUtils.sm4Decrypt(cipher, "fedcba9876543210"));
    }

    @Test
    void sm2VerifiesSignatureOfGeneratedKeyPair() {
        SM2 signer = SmUtil.sm2();
        String content = "3F2504E04F8911D39A0C0305E82C3301";
        String signHex = HexUtil.encodeHexStr(signer.sign(content.getBytes(StandardCharsets.UTF_8)));
        // getQ(false) gives the uncompressed public point, the hex form sm2VerifyHex is given
        // here.
        String publicKeyHex = HexUtil.encodeHexStr(signer.getQ(false));

        assertTrue(SecurityUtils.sm2VerifyHex(content, signHex, publicKeyHex));
        // Lowercasing changes the signed bytes, so the same signature must fail.
        assertFalse(SecurityUtils.sm2VerifyHex(content.toLowerCase(), signHex, publicKeyHex));
        assertFalse(SecurityUtils.sm2VerifyHex(content, signHex, HexUtil.encodeHexStr(SmUtil.sm2().getQ(false))));
        // SM2 signing is randomised, so a second signature differs; callers must verify a
        // signature, not compare signature strings.
        assertNotEquals(signHex, HexUtil.encodeHexStr(signer.sign(content.getBytes(StandardCharsets.UTF_8))));
    }
}
