package cn.com.elbera.ofa.common.model.vo.acl;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

/**
 * Base of the subsystem authorization VOs; SystemEnum binds each subsystem code to one of them.
 */
@Data
@SuperBuilder
@NoArgsConstructor
public class AclBaseVO implements Serializable {
}
