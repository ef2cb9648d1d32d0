/*
 * Checks AssertUtil.isEmpty and isNotEmpty over two tables of values and asserts the two always
 * disagree. String.valueOf of each value is the failure message, so a failure names the value that
 * broke.
 */
package cn.com.elbera.ofa.common.utils;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.Optional;

import org.junit.jupiter.api.Test;

class AssertUtilTest {

    @Test
    void emptyMeansNullOrWithoutElements() {
        for (Object empty : new Object[]{null, "", new String[0], new int[0], Collections.emptyList(),
                Collections.emptySet(), Collections.emptyMap(), Optional.empty()}) {
            assertTrue(AssertUtil.isEmpty(empty), String.valueOf(empty));
            assertFalse(AssertUtil.isNotEmpty(empty), String.valueOf(empty));
        }
        // Size decides, not content: a blank string, an array holding "" or 0, a list holding only
        // null and a Long zero all count as present.
        for (Object present : new Object[]{" ", "a", new String[]{""}, new int[1], Collections.singletonList(null),
                Collections.singletonMap("k", "v"), 0L, new Object()}) {
            assertFalse(AssertUtil.isEmpty(present), String.valueOf(present));
            assertTrue(AssertUtil.isNotEmpty(present), String.valueOf(present));
        }
    }

}
