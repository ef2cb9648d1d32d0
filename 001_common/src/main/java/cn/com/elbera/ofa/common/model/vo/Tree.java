/*
 * Abstract node for building trees out of flat lists. Subclasses expose their ids as Object, so
 * any id type fits. The children list stays null until something fills it.
 */
package cn.com.elbera.ofa.common.model.vo;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 树节点。Subclasses supply the node's own id and its parent's id; TreeUtil fills children and
 * count (the number of descendants). A root has an empty parentId, 0L or 0. No equals/hashCode is
 * declared here because TreeUtil removes nodes from lists by equality.
 */
@Getter
@Setter
public abstract class Tree implements Serializable {

    private int count;

    private List<Tree> children;

    public abstract Object getParentId();

    public abstract Object getNowId();
}
