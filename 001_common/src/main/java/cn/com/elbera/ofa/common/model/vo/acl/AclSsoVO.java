/*
 * Empty authorization VO for SSO; it adds no fields, and SuperBuilder chains its builder to
 * AclBaseVO's.
 */
package cn.com.elbera.ofa.common.model.vo.acl;

import io.swagger.annotations.ApiModel;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

@Data
@SuperBuilder
@NoArgsConstructor
@ApiModel("SSO子系统授权实体类")
public class AclSsoVO extends AclBaseVO implements Serializable {
}
