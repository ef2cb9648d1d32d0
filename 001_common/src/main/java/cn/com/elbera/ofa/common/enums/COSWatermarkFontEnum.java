/*
 * Maps numeric font codes 1–4 to COS watermark font file names.
 */
package cn.com.elbera.ofa.common.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum COSWatermarkFontEnum {
    /**
     * 字体
     */
    FNAG_ZHENG_SHU_SONG(1,"simsun宋体.ttc"),
    FANG_ZHENG_KAI_TI(2,"simkai楷体.ttf"),
    FANG_ZHENG_HEI_TI(3,"simhei黑体.ttf"),
    FANG_ZHENG_FANG_SONG(4,"simfang仿宋.ttf");

    private Integer code;
    private String font;

    /**
     * Linear search by code; an unknown code falls back to its own text, e.g. 7 returns "7".
     */
    public static String getFontByCode(Integer code) {
        for (COSWatermarkFontEnum value : COSWatermarkFontEnum.values()) {
            if (value.getCode().equals(code)) {
                return value.font;
            }
        }
        return code.toString();
    }
}
