package com.renvovio.brand.condition;

import com.renvovio.black.consumerism.Application;
import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.Condition;
import com.renvovio.core.util.Compare;

import java.io.DataInputStream;

/**
 * Condition that compares the application's device type against a value,
 * using the comparison operator stored in {@code min}.
 */
public class ApplicationCondition extends Condition {

	private byte min;

	private byte max;

	/**
	 * Stream layout: two bytes, with min in the operator position of Compare.test.
	 */
	@Override
	public final void readFrom(DataInputStream input) throws Exception {
		this.min = input.readByte();
		this.max = input.readByte();
	}

	/**
	 * Every evaluation calls GameBridge.getInstance() before reading the device type, so this
	 * check is not side-effect free.
	 */
	@Override
	public final boolean check(SpriteActor actor) {
		GameBridge.getInstance();
		int mode = Application.getDeviceType();
		return Compare.test(mode, this.min, this.max);
	}

	@Override
	public final void reset(SpriteActor actor) {
		super.reset(actor);
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
