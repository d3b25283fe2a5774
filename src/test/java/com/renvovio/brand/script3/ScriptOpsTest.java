/*
 * Pins the arithmetic of ScriptOps on fixed inputs. evaluateOp combines a stored value with an
 * operand by op code, evaluateRandomOp does the same with a draw from a closed range, and the flag
 * and direction helpers work on short bit masks and byte direction codes.
 */
package com.renvovio.brand.script3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ScriptOpsTest {

	@Test
	public void operatorsCombineStoredValueWithOperand() {
		// stored 10, operand 4: add, set, subtract, then min, max, max, min
		int[] expected = {14, 4, 6, 4, 10, 10, 4};
		for (byte op = 0; op < expected.length; op++) {
			assertEquals("op " + op, expected[op], ScriptOps.evaluateOp(op, 10, 4));
		}
		assertEquals("unknown op keeps the stored value", 10, ScriptOps.evaluateOp((byte) 9, 10, 4));
	}

	@Test
	public void randomOperatorsDrawWithinTheRange() {
		// stored 100, range 3..5
		for (int i = 0; i < 50; i++) {
			// Ops 2, 3 and 5 draw from the range, so they are sampled fifty times and only
			// bounded; with range 3..5, op 3 gives 100 + draw and op 5 gives 100 - draw.
			int set = ScriptOps.evaluateRandomOp((byte) 2, 100, 3, 5);
			int add = ScriptOps.evaluateRandomOp((byte) 3, 100, 3, 5);
			int sub = ScriptOps.evaluateRandomOp((byte) 5, 100, 3, 5);
			assertTrue(set >= 3 && set <= 5);
			assertTrue(add >= 103 && add <= 105);
			assertTrue(sub >= 95 && sub <= 97);
		}
		// The other codes give fixed results: 0 is 100 + 3, 1 and 6 are the low end 3, 4 is 100 -
		// 3, and 7 leaves the stored 100.
		assertEquals(103, ScriptOps.evaluateRandomOp((byte) 0, 100, 3, 5));
		assertEquals(3, ScriptOps.evaluateRandomOp((byte) 1, 100, 3, 5));
		assertEquals(97, ScriptOps.evaluateRandomOp((byte) 4, 100, 3, 5));
		assertEquals(3, ScriptOps.evaluateRandomOp((byte) 6, 100, 3, 5));
		assertEquals(100, ScriptOps.evaluateRandomOp((byte) 7, 100, 3, 5));
	}

	@Test
	public void randomOperatorsDrawWithinANegativeRange() {
		// stored 100, range -3..-1: a draw between -1 and 0 rounds down to -1, not up to 0
		for (int i = 0; i < 100; i++) {
			int set = ScriptOps.evaluateRandomOp((byte) 2, 100, -3, -1);
			int add = ScriptOps.evaluateRandomOp((byte) 3, 100, -3, -1);
			// Subtracting a negative draw raises the value: 100 - (-3) = 103 is the top of the sub
			// range.
			int sub = ScriptOps.evaluateRandomOp((byte) 5, 100, -3, -1);
			assertTrue(set >= -3 && set <= -1);
			assertTrue(add >= 97 && add <= 99);
			assertTrue(sub >= 101 && sub <= 103);
		}
	}

	@Test
	public void flagsAndDirections() {
		// 0x8001 sets the sign bit of the short and bit 0 together; clearing 0x8000 afterwards
		// leaves bit 0 set.
		short flags = ScriptOps.setFlag((short) 0, 0x8001);
		assertTrue(ScriptOps.hasFlag(flags, 0x8000));
		assertFalse(ScriptOps.hasFlag(ScriptOps.clearFlag(flags, 0x8000), 0x8000));
		assertTrue(ScriptOps.hasFlag(ScriptOps.clearFlag(flags, 0x8000), 1));
		assertEquals(1, ScriptOps.opposite((byte) 0));
		assertEquals(2, ScriptOps.opposite((byte) 3));
		assertEquals(-1, ScriptOps.opposite((byte) 7));
	}
}
