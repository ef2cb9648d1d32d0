/*
 * Collects the distinct serial check-in states of one record in a TreeSet, so they come out in
 * ascending order rather than row order. An empty list leaves an empty set.
 */
package com.bravetor.opac.solrindex.utils;

import com.bravetor.opac.solrindex.model.po.SerCheck;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import lombok.Getter;

/**
 * 一条书目的期刊记到汇总。
 */
@Getter
public class SerCheckWrapper {

    /**
     * 记到状态（REGSTATE）去重，空值不计；没有记到时为空集合。
     */
    private final Set<Integer> regStateSet = new TreeSet<>();

    public SerCheckWrapper(List<SerCheck> serchecks) {
        for (SerCheck serCheck : serchecks) {
            if (serCheck.getRegstate() != null) {
                regStateSet.add(serCheck.getRegstate());
            }
        }
    }
}
