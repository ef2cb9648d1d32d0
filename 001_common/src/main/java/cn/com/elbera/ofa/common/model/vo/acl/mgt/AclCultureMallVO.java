package cn.com.elbera.ofa.common.model.vo.acl.mgt;

import cn.com.elbera.ofa.common.model.vo.acl.AclCultureBaseVO;

import java.io.Serializable;

import lombok.Data;

/**
 * <p>
 *
 * 文化超市
 * </p>
 */
@Data
public class AclCultureMallVO extends AclCultureBaseVO implements Serializable {

}
