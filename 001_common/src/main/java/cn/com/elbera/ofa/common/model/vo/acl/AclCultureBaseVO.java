package cn.com.elbera.ofa.common.model.vo.acl;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Base of the authorization VOs of the culture management modules (model.vo.acl.mgt).
 */
@Data
@NoArgsConstructor
public class AclCultureBaseVO extends AclBaseVO implements Serializable {
}
