/*
 * Holds the CommandArrays of one frame set. read takes a short count and has that many arrays read
 * themselves in order. getOp serves them by index to Animation.createNodes, and dispose releases
 * and nulls each one.
 */
package com.renvovio.brand.sprite;

import com.renvovio.core.io.Executable;
import com.renvovio.core.lifecycle.AdContract;

import java.io.DataInputStream;

public final class FrameSet implements Executable, AdContract {
	private CommandArray[] ops;
	private Animation animation;

	public FrameSet(Animation animation) {
		this.animation = animation;
	}

	public final CommandArray getOp(int index) {
		return this.ops[index];
	}

	@Override
	public final void read(DataInputStream reader) throws Exception {
		short count = reader.readShort();
		this.ops = new CommandArray[count];
		for (int i = 0; i < count; i++) {
			this.ops[i] = new CommandArray(this.animation);
			this.ops[i].read(reader);
		}

	}

	@Override
	public final void dispose() {
		for (int i = 0; i < this.ops.length; i++) {
			this.ops[i].dispose();
			this.ops[i] = null;
		}

		this.ops = null;
	}
}
