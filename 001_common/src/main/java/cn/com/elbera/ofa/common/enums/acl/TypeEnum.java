/*
 * Lists three authorisation types, each with an int value (0, 1 or 2) and a Chinese description.
 */
package cn.com.elbera.ofa.common.enums.acl;

public enum TypeEnum {
    TRYOUT(0,"试用"),
    FORMAL(1,"正式"),
    TEMP(2,"临时");

    TypeEnum(final int value,final String desc) {
        this.value = value;
        this.desc = desc;
    }
    private int value;
    private String desc;

    public int getValue(){
        return this.value;
    }

    public String getDesc(){
        return this.desc;
    }
}
