/*
 * Small numeric helpers for index fields: a publication year taken from free text, as a string or
 * an int, and fixed-width padding for sortable strings.
 */
package com.bravetor.opac.solrindex.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class NumUtil {

    private static final Pattern YEAR = Pattern.compile("\\d{4}");

    /**
     * 出版日期取年份：第一个连续 4 位数字，如 "2005.3"、"c2005"、"[2005]" 都为 "2005"；没有时为 ""。
     */
    public static String formYear(String pubdate) {
        Matcher m = YEAR.matcher(StringUtils.trimToEmpty(pubdate));
        return m.find() ? m.group() : "";
    }

    /**
     * 用于排序的出版年，取法同 formYear；没有年份时为 0。
     */
    public static int formRankYear(String pubdate) {
        String year = formYear(pubdate);
        return year.isEmpty() ? 0 : Integer.parseInt(year);
    }

    /**
     * 左补 0 到 10 位，使字符串顺序与数值顺序一致，如 12 为 "0000000012"。
     */
    public static String pad(int n) {
        // Ten places fit every non-negative int. The order match holds only for n ≥ 0, because a
        // minus sign takes the first place.
        return String.format("%010d", n);
    }
}
