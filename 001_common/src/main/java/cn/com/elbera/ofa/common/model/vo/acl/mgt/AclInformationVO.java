package cn.com.elbera.ofa.common.model.vo.acl.mgt;

import cn.com.elbera.ofa.common.model.vo.acl.AclCultureBaseVO;

import java.io.Serializable;

import lombok.Data;

/**
 * <p>
 *
 * 资讯
 * </p>
 */
@Data
public class AclInformationVO extends AclCultureBaseVO implements Serializable {

}
