package cn.com.elbera.ofa.common.model.vo.acl.mgt;

import cn.com.elbera.ofa.common.model.vo.acl.AclCultureBaseVO;

import java.io.Serializable;

import lombok.Data;

/**
 * <p>
 *
 * 文化活动
 * </p>
 */
@Data
public class AclGroupActivityVO extends AclCultureBaseVO implements Serializable {

}
