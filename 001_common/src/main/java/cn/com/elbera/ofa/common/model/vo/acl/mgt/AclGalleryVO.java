package cn.com.elbera.ofa.common.model.vo.acl.mgt;

import cn.com.elbera.ofa.common.model.vo.acl.AclCultureBaseVO;

import java.io.Serializable;

import lombok.Data;

/**
 * <p>
 *
 * 展览
 * </p>
 */
@Data
public class AclGalleryVO extends AclCultureBaseVO implements Serializable {

}
