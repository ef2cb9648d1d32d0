package cn.com.elbera.ofa.common.model.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 客户端用户信息, as returned by tcc-user-center for a CLIENT-TOKEN.
 */
@Data
public class ClientUserInfoDto implements Serializable {
}
