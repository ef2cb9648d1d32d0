/*
 * The logged-in user's identity and the organisations the user belongs to.
 */
package cn.com.elbera.ofa.common.model.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 登录用户信息, as returned by ofa-admin for an OFA-TOKEN and kept in UserInfoHolder.
 */
@Data
public class UserInfoDto implements Serializable {

    /**
     * User id; orgId and rootOrgId identify the user's org and its top-level org.
     */
    private Long id;

    private Long orgId;

    private Long rootOrgId;

    private String userName;

    private String nickName;
}
