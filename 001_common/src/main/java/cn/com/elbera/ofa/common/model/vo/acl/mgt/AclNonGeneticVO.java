package cn.com.elbera.ofa.common.model.vo.acl.mgt;

import cn.com.elbera.ofa.common.model.vo.acl.AclCultureBaseVO;

import java.io.Serializable;

import lombok.Data;

/**
 * <p>
 *
 * 采风
 * </p>
 */
@Data
public class AclNonGeneticVO extends AclCultureBaseVO implements Serializable {

}
