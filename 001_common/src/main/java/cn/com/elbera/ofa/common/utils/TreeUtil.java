/*
 * Turns a flat list of Tree nodes into a forest. Nodes with no parent id, or a parent id of 0,
 * become roots, and each other node goes under the node whose getNowId equals its parent id. The
 * input list is changed, with nodes removed as they are placed, and each node's count ends as its
 * number of descendants.
 */
package cn.com.elbera.ofa.common.utils;

import cn.com.elbera.ofa.common.model.vo.Tree;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description 通用树结构转换类
 */
public class TreeUtil {
    private static final Logger log = LoggerFactory.getLogger(TreeUtil.class);

    public static <T extends Tree> List<T> tree(List<T> trees) {
        List<T> result = new ArrayList<>();
        if (AssertUtil.isEmpty(trees)) {
            return result;
        }

        for (T tree : trees) {
            // A zero stored as either a Long or an Integer marks a root.
            if (AssertUtil.isEmpty(tree.getParentId()) || tree.getParentId().equals(0L) || tree.getParentId().equals(0)) {
                // 初始化count
                tree.setCount(0);
                result.add(tree);
            }
        }
        // 移除result中的数据
        trees.removeAll(result);
        for (Tree parent : result) {
            parent.setChildren(getChildren(trees, parent));
        }
        return result;
    }


    @SuppressWarnings("unchecked")
    public static List<Tree> getChildren(List<? extends Tree> trees, Tree nowTree) {
        List<Tree> children = new ArrayList<>();
        for (Tree tree : trees) {
            // Objects.equals treats Long 5 and Integer 5 as unequal, so parent and node ids must
            // use the same boxed type to match.
            if (Objects.equals(tree.getParentId(), nowTree.getNowId())) {
                // 初始化count
                tree.setCount(0);
                children.add(tree);
                nowTree.setCount(nowTree.getCount() + 1);
            }
        }
        // 移除childrens中的数据
        trees.removeAll(children);
        int count = 0;
        for (Tree tree : children) {
            tree.setChildren(getChildren(trees, tree));
            count += tree.getCount();
        }
        // For example, if A has children B and C, and B has child D, then B ends with 1 and A with
        // 2 + 1 = 3.
        nowTree.setCount(nowTree.getCount() + count);
        // Leaves get null rather than an empty list.
        if (children.size() == 0) {
            return null;
        }
        return children;
    }
}
