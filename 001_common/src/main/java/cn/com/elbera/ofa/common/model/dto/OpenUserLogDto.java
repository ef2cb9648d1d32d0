/*
 * Identity of the caller of an open API, looked up from the OPEN-TOKEN.
 */
package cn.com.elbera.ofa.common.model.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 开放接口用户信息, cached in Redis under the OPEN-TOKEN value.
 */
@Data
public class OpenUserLogDto implements Serializable {

    private Long orgId;

    private Long userId;

    private String userName;
}
