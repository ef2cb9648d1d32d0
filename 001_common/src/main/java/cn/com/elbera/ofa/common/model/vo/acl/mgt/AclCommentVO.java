package cn.com.elbera.ofa.common.model.vo.acl.mgt;

import cn.com.elbera.ofa.common.model.vo.acl.AclCultureBaseVO;

import java.io.Serializable;

import lombok.Data;

/**
 * <p>
 *
 * 评论
 * </p>
 */
@Data
public class AclCommentVO extends AclCultureBaseVO implements Serializable {

}
