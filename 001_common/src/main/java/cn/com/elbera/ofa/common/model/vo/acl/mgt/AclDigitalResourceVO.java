package cn.com.elbera.ofa.common.model.vo.acl.mgt;

import cn.com.elbera.ofa.common.model.vo.acl.AclCultureBaseVO;

import java.io.Serializable;

import lombok.Data;

/**
 * <p>
 *
 * 数字资源
 * </p>
 */
@Data
public class AclDigitalResourceVO extends AclCultureBaseVO implements Serializable {

}
