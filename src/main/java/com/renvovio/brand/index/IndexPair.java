/*
 * apply sets shader first and effect second on a FontBatch, and reset writes -1 to both; each
 * skips the shader while first is still -1.
 */
package com.renvovio.brand.index;

import com.renvovio.black.platform.FontBatch;

public final class IndexPair {
	private int first = -1;
	private int second = -1;

	public final void setSecond(int i) {
		second = i;
	}

	public final void setFirst(int i) {
		first = i;
	}

	public final void apply(FontBatch fontEngine) {
		if (first != -1) fontEngine.setShader(first);
		fontEngine.setEffect(second);
	}

	public final void reset(FontBatch fontEngine) {
		if (first != -1) fontEngine.setShader(-1);
		fontEngine.setEffect(-1);
	}

}
