/*
 * Reads a frame count and then that many frames from a binary stream, handing each frame's parsing
 * to FrameData, and releases them all on dispose.
 */
package com.renvovio.brand.animation.data;

import com.renvovio.core.lifecycle.AdContract;
import com.renvovio.core.io.Executable;

import java.io.DataInputStream;

public final class AnimationData implements Executable, AdContract {

	// + ====================================================================

	private FrameData[] frames;

	// + ====================================================================

	public final FrameData[] getFrames() {
		return frames;
	}

	// + ====================================================================

	@Override
	public final void read(DataInputStream in) throws Exception {
		// The int count comes first; each FrameData then reads its own bytes, so frames must be
		// read in stream order.
		final int fLength = in.readInt();
		frames = new FrameData[fLength];
		for (int i = 0; i < fLength; i++) {
			frames[i] = new FrameData();
			frames[i].read(in);
		}
	}

	@Override
	public final void dispose() {
		// Expects read to have set frames first.
		for (int i = 0; i < frames.length; i++) {
			frames[i].dispose();
			frames[i] = null;
		}
		frames = null;
	}
}
