package cn.com.elbera.ofa.common.model.vo.acl.mgt;

import cn.com.elbera.ofa.common.model.vo.acl.AclCultureBaseVO;

import java.io.Serializable;

import lombok.Data;

/**
 * <p>
 *
 * 直播
 * </p>
 */
@Data
public class AclLiveVO extends AclCultureBaseVO implements Serializable {

}
