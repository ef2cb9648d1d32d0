/*
 * Folds one record's holdings, in one pass in the constructor, into the values its index document
 * needs. These are the distinct text values and states in first-seen order, per-copy lists for
 * cirtype, curlocal, orglocal and state, the newest and oldest registration and accession dates,
 * and loan and renewal totals. The getters hand out the live collections. An empty list leaves
 * empty collections, null dates and zero totals.
 */
package com.bravetor.opac.solrindex.utils;

import com.bravetor.opac.solrindex.model.po.Holding;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import lombok.Getter;

import org.apache.commons.lang.StringUtils;

/**
 * 一条书目保留下来的馆藏汇总。集合按馆藏顺序去重，空值不计，可以继续添加；
 * "All" 列表每册一个值，保留重复。
 */
@Getter
public class HoldingsWrapper {

    private final Set<String> curlibSet = new LinkedHashSet<>();
    private final Set<Integer> stateSet = new LinkedHashSet<>();
    private final Set<String> callnoSet = new LinkedHashSet<>();
    private final Set<String> orglibSet = new LinkedHashSet<>();
    private final Set<String> cirtypeSet = new LinkedHashSet<>();
    private final Set<String> curlocalSet = new LinkedHashSet<>();
    private final Set<String> orglocalSet = new LinkedHashSet<>();
    private final Set<String> regnoSet = new LinkedHashSet<>();

    /**
     * Only these three text columns and state keep a per-copy list, and blank values are left out
     * of the lists too, so a list can be shorter than the holdings.
     */
    private final List<String> cirtypeAll = new ArrayList<>();
    private final List<Integer> stateAll = new ArrayList<>();
    private final List<String> curlocalAll = new ArrayList<>();
    private final List<String> orglocalAll = new ArrayList<>();

    /** 最新/最早的登记日期和入藏日期，没有时为 null */
    private Date latestRegDate;
    private Date oldestRegDate;
    private Date latestInDate;
    private Date oldestInDate;

    /** 累计借阅、续借次数，空值按 0 */
    private int totalLoanNum;
    private int totalRenewNum;

    public HoldingsWrapper(List<Holding> holdings) {
        for (Holding holding : holdings) {
            add(curlibSet, null, holding.getCurlib());
            add(callnoSet, null, holding.getCallno());
            add(orglibSet, null, holding.getOrglib());
            add(regnoSet, null, holding.getRegno());
            add(cirtypeSet, cirtypeAll, holding.getCirtype());
            add(curlocalSet, curlocalAll, holding.getCurlocal());
            add(orglocalSet, orglocalAll, holding.getOrglocal());
            // State is an Integer, so it bypasses add and only a null is skipped.
            if (holding.getState() != null) {
                stateSet.add(holding.getState());
                stateAll.add(holding.getState());
            }
            Date regdate = holding.getRegdate();
            if (regdate != null) {
                // after and before are strict, so of two equal dates the first one seen is kept.
                latestRegDate = latestRegDate == null || regdate.after(latestRegDate) ? regdate : latestRegDate;
                oldestRegDate = oldestRegDate == null || regdate.before(oldestRegDate) ? regdate : oldestRegDate;
            }
            Date indate = holding.getIndate();
            if (indate != null) {
                latestInDate = latestInDate == null || indate.after(latestInDate) ? indate : latestInDate;
                oldestInDate = oldestInDate == null || indate.before(oldestInDate) ? indate : oldestInDate;
            }
            totalLoanNum += holding.getTotalloannum() == null ? 0 : holding.getTotalloannum();
            totalRenewNum += holding.getTotalrenewnum() == null ? 0 : holding.getTotalrenewnum();
        }
    }

    /**
     * Blank means null, empty or whitespace only. A value that passes is stored untrimmed, so " A"
     * and "A" become two entries. Passing null for all fills only the set.
     */
    private static void add(Set<String> set, List<String> all, String value) {
        if (StringUtils.isNotBlank(value)) {
            set.add(value);
            if (all != null) {
                all.add(value);
            }
        }
    }
}
