/*
 * Checks ISBN-10/13 conversion in getIsbnList and the year and padding helpers of NumUtil.
 */
package com.bravetor.opac.solrindex.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

class IndexDocumentUtilsTest {

    @Test
    void isbnVariants() {
        // The input comes first, then its other form: 978, its first nine digits and a new check
        // digit.
        assertEquals(Arrays.asList("0306406152", "9780306406157"), IndexDocumentUtils.getIsbnList("0306406152"));
        assertEquals(Arrays.asList("9780306406157", "0306406152"), IndexDocumentUtils.getIsbnList("9780306406157"));
        assertEquals(Arrays.asList("080442957x", "9780804429573"), IndexDocumentUtils.getIsbnList("080442957x"));
        // a wrong check digit or a 979 prefix gets no conversion
        assertEquals(Collections.singletonList("0306406153"), IndexDocumentUtils.getIsbnList("0306406153"));
        assertEquals(Collections.singletonList("9791234567896"), IndexDocumentUtils.getIsbnList("9791234567896"));
        assertEquals(Collections.emptyList(), IndexDocumentUtils.getIsbnList(""));
        // Even the empty result is a list that accepts additions.
        IndexDocumentUtils.getIsbnList("").add("1234-5678");
    }

    @Test
    void yearForms() {
        assertEquals("2005", NumUtil.formYear("2005.3"));
        assertEquals("2005", NumUtil.formYear("c2005"));
        assertEquals("2005", NumUtil.formYear("[2005]"));
        // Without four year digits the result is "", the same as for null.
        assertEquals("", NumUtil.formYear("19--"));
        assertEquals("", NumUtil.formYear(null));
        // formRankYear keeps the leading year as an int.
        assertEquals(1998, NumUtil.formRankYear("1998年5月"));
        assertEquals(0, NumUtil.formRankYear(null));
        // The number is zero-padded to ten digits.
        assertEquals("0000000012", NumUtil.pad(12));
    }
}
