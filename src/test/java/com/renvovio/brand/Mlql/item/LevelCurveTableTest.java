/*
 * rows() writes 39 rows of six floats each, optionally followed by one boolean per row, and
 * LevelCurveTable reads them back. Row 13 has its own coefficients; every other row holds cubic
 * factor 1 and the row number as constant, with a maximum no test reaches. The tests evaluate rows
 * by level and check that a flagged table reads exactly one flag after each row.
 */
package com.renvovio.brand.Mlql.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/**
 * Level curves of the game tables (jobs, skills, buffs): 39 rows of a clamped cubic in the level.
 */
public class LevelCurveTableTest {

	private static DataInputStream rows(boolean withFlags) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (int row = 0; row < 39; row++) {
			// From the expected values, the order is cubic, square and linear factor, constant,
			// minimum, maximum.
			float[] c = row == 13 ? new float[] {0, 1, 2, 5, 10, 50} : new float[] {1, 0, 0, row, 0, 100000};
			for (float v : c) {
				out.writeFloat(v);
			}
			if (withFlags) {
				// Only row 14 is flagged, so isFlagged tells rows 13 and 14 apart.
				out.writeBoolean(row == 14);
			}
		}
		return new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
	}

	@Test
	public void curveIsCubicInTheLevelAndClamped() throws Exception {
		LevelCurveTable table = new LevelCurveTable(false);
		table.readFrom(rows(false));
		assertEquals(20, table.getProperty(13, 3));   // 9 + 6 + 5
		assertEquals(50, table.getProperty(13, 7));   // 49 + 14 + 5 = 68, above the maximum
		assertEquals(10, table.getProperty(13, 0));   // 5, below the minimum
		assertEquals(27 + 2, table.getProperty(2, 3)); // 1 * 3^3 + row constant 2
	}

	@Test
	public void flaggedTableReadsOneFlagAfterEveryRow() throws Exception {
		LevelCurveTable table = new LevelCurveTable(true);
		DataInputStream in = rows(true);
		table.readFrom(in);
		assertTrue(table.isFlagged(14));
		assertFalse(table.isFlagged(13));
		assertEquals(20, table.getProperty(13, 3));
		// The constant of the last row is 38, so all rows were read in order, with the flags in
		// between.
		assertEquals(38f, table.getCoefficients(38)[3], 0f);
		// Worked: 39 rows of 6 four-byte floats plus one flag byte each is 975 bytes, all of them
		// read.
		assertEquals(0, in.available());
	}

	@Test
	public void gameDataWhoseLoadStoppedEarlyDisposes() {
		GameData data = new GameData();
		// No asset service here: the load stops before the first table.
		data.load(null);
		// The test passes only if neither load nor dispose throws.
		data.dispose();
	}
}
