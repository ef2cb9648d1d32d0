/*
 * Checks that base64Encode uses the URL-safe alphabet without padding. Against the standard forms
 * in the comment, '+' becomes '-', '/' becomes '_' and trailing '=' are dropped; null gives null.
 */
package cn.com.elbera.ofa.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class WatermarkUtilTest {

    @Test
    void base64EncodeIsUrlSafeWithoutPadding() {
        // Standard Base64 gives "5rWL6K+V5paH5a2X5rC05Y2w", "Pz8/" and "IzAwMDAwMA==".
        assertEquals("5rWL6K-V5paH5a2X5rC05Y2w", WatermarkUtil.base64Encode("测试文字水印"));
        assertEquals("Pz8_", WatermarkUtil.base64Encode("???"));
        assertEquals("IzAwMDAwMA", WatermarkUtil.base64Encode("#000000"));
        assertNull(WatermarkUtil.base64Encode(null));
    }

}
