package cn.com.elbera.ofa.common.model.vo.acl.mgt;

import cn.com.elbera.ofa.common.model.vo.acl.AclCultureBaseVO;

import java.io.Serializable;

import lombok.Data;

/**
 * <p>
 *
 * 任务
 * </p>
 */
@Data
public class AclDutyVO extends AclCultureBaseVO implements Serializable {

}
