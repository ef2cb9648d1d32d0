package cn.com.elbera.ofa.common.model.vo.acl.mgt;

import cn.com.elbera.ofa.common.model.vo.acl.AclCultureBaseVO;

import java.io.Serializable;

import lombok.Data;

/**
 * <p>
 *
 * 费用
 * </p>
 */
@Data
public class AclCostVO extends AclCultureBaseVO implements Serializable {

}
