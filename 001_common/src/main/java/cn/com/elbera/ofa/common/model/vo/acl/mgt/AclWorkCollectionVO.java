/*
 * Declares nothing new; exposes the inherited AclCultureBaseVO fields, Serializable, with
 * Lombok-generated @Data members.
 */
package cn.com.elbera.ofa.common.model.vo.acl.mgt;

import cn.com.elbera.ofa.common.model.vo.acl.AclCultureBaseVO;

import lombok.Data;

import java.io.Serializable;

@Data
public class AclWorkCollectionVO extends AclCultureBaseVO implements Serializable {

}
