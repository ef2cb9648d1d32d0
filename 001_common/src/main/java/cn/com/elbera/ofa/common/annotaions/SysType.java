/*
 * Client terminal kinds for SysLog, PC by default, each holding a fixed code from 0 to 3 that
 * getValue returns.
 */
package cn.com.elbera.ofa.common.annotaions;

public enum  SysType {
    /**     电脑端 */
    PC(0),
    /**
     *  微信端
     */
    WX(1),
    /**
     *    PAD端
     */
    PAD(2),
    /**
     *    小程序端
     */
    MINI_APP(3);

    private Integer value;
    SysType(int code){
        this.value = code;
    }
    public Integer getValue(){
        return this.value;
    }
}
