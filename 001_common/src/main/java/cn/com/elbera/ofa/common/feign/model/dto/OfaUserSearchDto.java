package cn.com.elbera.ofa.common.feign.model.dto;

import lombok.Data;

/**
 * 用户列表查询条件, sent as query parameters.
 */
@Data
public class OfaUserSearchDto {
}
