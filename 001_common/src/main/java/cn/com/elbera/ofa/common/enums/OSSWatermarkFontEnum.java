/*
 * Maps font codes 1–4 to OSS watermark font names, using the same codes as COSWatermarkFontEnum
 * but different names.
 */
package cn.com.elbera.ofa.common.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum OSSWatermarkFontEnum {
    /**
     * 字体
     */
    FNAG_ZHENG_SHU_SONG(1,"fangzhengshusong"),
    FANG_ZHENG_KAI_TI(2,"fangzhengkaiti"),
    FANG_ZHENG_HEI_TI(3,"fangzhengheiti"),
    FANG_ZHENG_FANG_SONG(4,"fangzhengfangsong");

    private Integer code;
    private String font;

    /**
     * Unmatched codes fall back to the code's text, e.g. 5 returns "5".
     */
    public static String getFontByCode(Integer code) {
        for (OSSWatermarkFontEnum value : OSSWatermarkFontEnum.values()) {
            if (value.getCode().equals(code)) {
                return value.font;
            }
        }
        return code.toString();
    }
}
