/*
 * Result of a MAS SMS send, stored as integer state 1 (success) or 0 (failure).
 */
package cn.com.elbera.ofa.common.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * MAS短信发送结果状态，取值与 CommonEnum 的是/否一致
 */
@Getter
@AllArgsConstructor
public enum MasSmsSendResultStateEnum {

    SUCCESS(1),
    FAILED(0);

    private Integer state;
}
