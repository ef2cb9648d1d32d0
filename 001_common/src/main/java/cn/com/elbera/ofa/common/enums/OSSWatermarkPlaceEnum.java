/*
 * Maps codes 1–9 to OSS watermark positions; the codes match COSWatermarkPlaceEnum but corners use
 * short forms such as "nw".
 */
package cn.com.elbera.ofa.common.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum  OSSWatermarkPlaceEnum{
    /**
     * 位置
     */
    NW(1,"nw"),
    NORTH(2,"north"),
    NE(3,"ne"),
    WEST(4,"west"),
    CENTER(5,"center"),
    EAST(6,"east"),
    SW(7,"sw"),
    SOUTH(8,"south"),
    SE(9,"se");

    private Integer code;
    private String place;

    /**
     * Unknown codes return their own text, e.g. 0 gives "0".
     */
    public static String getPlaceByCode(Integer code) {
        for (OSSWatermarkPlaceEnum value : OSSWatermarkPlaceEnum.values()) {
            if (value.getCode().equals(code)) {
                return value.place;
            }
        }
        return code.toString();
    }
}
