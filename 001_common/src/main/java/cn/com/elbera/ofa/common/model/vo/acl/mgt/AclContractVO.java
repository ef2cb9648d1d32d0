package cn.com.elbera.ofa.common.model.vo.acl.mgt;

import cn.com.elbera.ofa.common.model.vo.acl.AclCultureBaseVO;

import java.io.Serializable;

import lombok.Data;

/**
 * <p>
 *
 * 合同
 * </p>
 */
@Data
public class AclContractVO extends AclCultureBaseVO implements Serializable {

}
