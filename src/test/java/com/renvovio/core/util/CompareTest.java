package com.renvovio.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The operator codes that the script conditions and commands store in their records.
 */
public class CompareTest {

    @Test
    public void compareCodesTestTheirRelationAndAnUnknownCodeFails() {
        int[][] cases = { // a, op, b, expected (1 true)
                {3, 0, 3, 1}, {3, 0, 4, 0}, {3, 1, 4, 1}, {3, 1, 3, 0},
                {5, 2, 4, 1}, {4, 2, 4, 0}, {4, 3, 4, 1}, {3, 3, 4, 0},
                {3, 4, 4, 1}, {4, 4, 4, 0}, {4, 5, 4, 1}, {5, 5, 4, 0},
                {4, 6, 4, 0}, {4, -1, 4, 0}};
        for (int[] c : cases) {
            assertEquals("" + c[0] + " op " + c[1] + " " + c[2], c[3] == 1, Compare.test(c[0], c[1], c[2]));
        }
        assertTrue(Compare.test(7, 7));
        assertFalse(Compare.test(7, 8));
    }

    @Test
    public void arithmeticCodesComputeAndAnUnknownCodeKeepsTheFirstOperand() {
        assertEquals(12, Compare.diff(9, 0, 3));
        assertEquals(6, Compare.diff(9, 1, 3));
        assertEquals(27, Compare.diff(9, 2, 3));
        assertEquals(3, Compare.diff(10, 3, 3));
        assertEquals(1, Compare.diff(10, 4, 3));
        assertEquals(9, Compare.diff(9, 5, 3));
    }
}
