/*
 * Holds the points of one frame as parallel x and y short arrays, read from a stream as an int
 * count followed by interleaved pairs.
 */
package com.renvovio.brand.animation.data;

import com.renvovio.core.lifecycle.AdContract;
import com.renvovio.core.io.Executable;

import java.io.DataInputStream;

public final class FrameData implements Executable, AdContract {

	// + ====================================================================

	private short[] xs;
	private short[] ys;
	
	// + ====================================================================

	@Override
	public final void read(DataInputStream in) throws Exception {
		// For ll = 2 the stream holds the count, then x0, y0, x1, y1, so both arrays always have
		// the same length.
		final int ll = in.readInt();
		xs = new short[ll];
		ys = new short[ll];
		for (int i = 0; i < ll; i++) {
			xs[i] = in.readShort();
			ys[i] = in.readShort();
		}
	}

	public final short[] getXs() {
		return xs;
	}

	public final short[] getYs() {
		return ys;
	}

	@Override
	public final void dispose() {
		xs = null;
		ys = null;
	}
}
