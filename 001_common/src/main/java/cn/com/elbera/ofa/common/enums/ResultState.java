/*
 * Contract for result states exposing an integer code and a message.
 */
package cn.com.elbera.ofa.common.enums;

/**
 * @描述: 统一响应结果状态接口
 */
public interface ResultState {

    int getCode();

    String getMessage();
}
