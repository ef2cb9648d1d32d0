package cn.com.elbera.ofa.common.model.vo.acl.mgt;

import cn.com.elbera.ofa.common.model.vo.acl.AclCultureBaseVO;

import java.io.Serializable;

import lombok.Data;

/**
 * <p>
 *
 * 收藏
 * </p>
 */
@Data
public class AclFavoriteVO extends AclCultureBaseVO implements Serializable {

}
