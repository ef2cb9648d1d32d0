/*
 * User id and user name.
 */
package cn.com.elbera.ofa.common.model.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 用户信息及密码密钥
 */
@Data
public class UserNamePasswordDto implements Serializable {

    private Long id;

    private String userName;
}
