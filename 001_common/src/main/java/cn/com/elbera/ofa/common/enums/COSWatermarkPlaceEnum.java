/*
 * Maps codes 1–9 to COS watermark compass positions, laid out row by row from northwest to
 * southeast like a 3×3 grid.
 */
package cn.com.elbera.ofa.common.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum  COSWatermarkPlaceEnum{
    /**
     * 位置
     */
    NW(1,"northwest"),
    NORTH(2,"north"),
    NE(3,"northeast"),
    WEST(4,"west"),
    CENTER(5,"center"),
    EAST(6,"east"),
    SW(7,"southwest"),
    SOUTH(8,"south"),
    SE(9,"southeast");

    private Integer code;
    private String place;

    /**
     * Unknown codes come back as their own text, e.g. 12 gives "12".
     */
    public static String getPlaceByCode(Integer code) {
        for (COSWatermarkPlaceEnum value : COSWatermarkPlaceEnum.values()) {
            if (value.getCode().equals(code)) {
                return value.place;
            }
        }
        return code.toString();
    }
}
