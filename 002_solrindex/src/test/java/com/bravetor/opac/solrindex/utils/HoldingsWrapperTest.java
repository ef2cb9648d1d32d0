/*
 * Checks how HoldingsWrapper folds holdings into value sets, per-copy lists, date bounds and sums,
 * and how SerCheckWrapper collects registration states.
 */
package com.bravetor.opac.solrindex.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.bravetor.opac.solrindex.model.po.Holding;
import com.bravetor.opac.solrindex.model.po.SerCheck;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.jupiter.api.Test;

class HoldingsWrapperTest {

    @Test
    void aggregatesHoldings() {
        Holding a = new Holding().setState(2).setCirtype("001").setCurlocal("L1").setOrglib("LIB").setCallno("I242/1")
                .setRegno("R1;R2").setRegdate(new Date(3000)).setIndate(new Date(10)).setTotalloannum(4).setTotalrenewnum(1);
        Holding b = new Holding().setState(3).setCirtype("001").setCurlocal("L2").setOrglib("LIB").setCallno(" ")
                .setRegdate(new Date(1000)).setIndate(new Date(20)).setTotalloannum(5);
        Holding c = new Holding().setState(2).setCirtype("002");
        HoldingsWrapper w = new HoldingsWrapper(Arrays.asList(a, b, c));

        // The state set drops the repeated 2, while getStateAll keeps one entry per copy in list
        // order.
        assertEquals(Arrays.asList(2, 3), Arrays.asList(w.getStateSet().toArray()));
        assertEquals(Arrays.asList("001", "002"), Arrays.asList(w.getCirtypeSet().toArray()));
        assertEquals(Collections.singletonList("LIB"), Arrays.asList(w.getOrglibSet().toArray()));
        // Blank " " and null call numbers are left out, and R1;R2 stays one value, not split at
        // ";".
        assertEquals(Collections.singletonList("I242/1"), Arrays.asList(w.getCallnoSet().toArray()));
        assertEquals(Collections.singletonList("R1;R2"), Arrays.asList(w.getRegnoSet().toArray()));
        assertEquals(Arrays.asList("001", "001", "002"), w.getCirtypeAll());
        assertEquals(Arrays.asList(2, 3, 2), w.getStateAll());
        // Dates come from a and b only, since c has none: latest regdate 3000, oldest 1000, latest
        // indate 20, oldest 10.
        assertEquals(3000, w.getLatestRegDate().getTime());
        assertEquals(1000, w.getOldestRegDate().getTime());
        assertEquals(20, w.getLatestInDate().getTime());
        assertEquals(10, w.getOldestInDate().getTime());
        // Loan numbers 4 + 5 give 9, and the missing counts add nothing.
        assertEquals(9, w.getTotalLoanNum());
        assertEquals(1, w.getTotalRenewNum());

        HoldingsWrapper empty = new HoldingsWrapper(Collections.emptyList());
        assertNull(empty.getLatestRegDate());
        assertEquals(0, empty.getTotalLoanNum());
        // An empty wrapper still gives a set that accepts additions.
        empty.getCurlibSet().add("LIB");

        SerCheckWrapper checks = new SerCheckWrapper(Arrays.asList(new SerCheck(1L, 2), new SerCheck(1L, 1),
                new SerCheck(1L, 2), new SerCheck(1L, null)));
        // The null state is dropped, and the states come out ascending, 1 before 2, though 2 was
        // added first.
        assertEquals(Arrays.asList(1, 2), Arrays.asList(checks.getRegStateSet().toArray()));
    }
}
