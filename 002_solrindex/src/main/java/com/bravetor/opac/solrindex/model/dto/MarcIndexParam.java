/*
 * Holds the index items in the order they are added; getParam only reads that list, and its
 * fallbacks mean callers always get an item whose specs they can read.
 */
package com.bravetor.opac.solrindex.model.dto;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;

/**
 * 全部 MARC 索引项，按 P_MARC 行的顺序。
 */
public class MarcIndexParam {

    private final List<MarcIndexItem> items = new ArrayList<>();

    public void addMarcIndexItem(MarcIndexItem item) {
        items.add(item);
    }

    /**
     * 格式名（不区分大小写、去首尾空格）和文献类型都相同的项；没有时取同格式名的第一项，再没有时取第一项，
     * 没有任何项时取默认项。不返回 null。
     */
    public MarcIndexItem getParam(String marcformat, Integer booktype) {
        MarcIndexItem sameName = null;
        for (MarcIndexItem item : items) {
            if (item.getMarcname().equalsIgnoreCase(StringUtils.trimToEmpty(marcformat))) {
                if (Objects.equals(item.getBooktype(), booktype)) {
                    return item;
                }
                // Example: with items CNMARC/1, CNMARC/2 and USMARC/1, getParam(" cnmarc ", 3)
                // matches no type and returns CNMARC/1, the first item with the same name.
                sameName = sameName == null ? item : sameName;
            }
        }
        if (sameName != null) {
            return sameName;
        }
        return items.isEmpty() ? new MarcIndexItem() : items.get(0);
    }
}
