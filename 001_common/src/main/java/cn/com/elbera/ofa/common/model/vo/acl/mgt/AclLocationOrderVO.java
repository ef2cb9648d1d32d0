package cn.com.elbera.ofa.common.model.vo.acl.mgt;

import cn.com.elbera.ofa.common.model.vo.acl.AclCultureBaseVO;

import java.io.Serializable;

import lombok.Data;

/**
 * <p>
 *
 * 订单
 * </p>
 */
@Data
public class AclLocationOrderVO extends AclCultureBaseVO implements Serializable {

}
