/*
 * An eagerly created singleton that keeps no state; clear calls the static releaseAll of Slot and
 * then of SkillEffect.
 */
package com.renvovio.brand.animation.effect.pool;

import com.renvovio.brand.cache.SkillEffect;
import com.renvovio.brand.cache.Slot;

/**
 * The pools of the effect instances that actors carry: buffs (Slot) and timed skill effects
 * (SkillEffect).
 */
public final class EffectPool {
	private static final EffectPool INSTANCE = new EffectPool();

	private EffectPool() {
	}

	public static EffectPool getInstance() {
		return INSTANCE;
	}

	/** Releases every pooled buff and skill effect; the pools start again on the next obtain. */
	public void clear() {
		Slot.releaseAll();
		SkillEffect.releaseAll();
	}
}
