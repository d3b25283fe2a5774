/*
 * Holds per-row level curves. Columns 0 to 3 are the coefficients of a cubic in the level, column
 * 4 is a lower bound and column 5 an upper bound, and each row can also carry an optional flag.
 * getProperty evaluates a row at a level and clamps the result.
 */
package com.renvovio.brand.Mlql.item;

import java.io.DataInputStream;

public class LevelCurveTable implements Deserializable  {

	public LevelCurveTable(boolean hasFlags) {
		if (hasFlags) {
			flags = new boolean[39];
		}
		coefficients = new float[39][6];
	}
	
	public final float[] getCoefficients(int index) {
		return coefficients[index];
	}
	
	public int getMinValue(int index) {
		return (int) coefficients[index][4];
	}
	
	public int getMaxValue(int index) {
		return (int) coefficients[index][5];
	}
	
	public int getProperty(int idx, int level) {
		int v = evaluate(level, coefficients[idx]);
		// Example: row {0,0,2,10,0,50} at level 30 gives 2·30+10 = 70, clamped to 50; if the
		// bounds cross, the upper one wins.
		return Math.min(getMaxValue(idx), Math.max(getMinValue(idx), v));
	}
	
	public final boolean isFlagged(int idx) {
		return flags != null ? flags[idx] : false;
	}
	
	@Override
	public Deserializable readFrom(DataInputStream in) throws Exception {
		
		for (int i = 0; i < coefficients.length; i++) {
			for (int j = 0; j < coefficients[i].length; j ++) {
				coefficients[i][j] = in.readFloat();
			}
			if (flags != null) {
				// When flags exist, each row's flag follows its six floats in the stream.
				flags[i] = in.readBoolean();
			}
		}

		return this;
	}

	@Override
	public void release() {
		coefficients = null;
		flags = null;
	}
	
	public static final boolean hasNonZero(float[] coe) {
		return coe[0] !=0 || coe[1] != 0 || coe[2] != 0 || coe[3] != 0;
	}
	
	public static final int evaluate(int level, float[] coe) {
		// The int cast truncates toward zero.
		return (int)(coe[0] * level * level * level + coe[1] * level * level + coe[2] * level + coe[3]);
	}
	

	private float[][] coefficients;
	private boolean[] flags;
}
