/*
 * Tests one actor: the one found for conditionId, swapped through getReplaceActor, or else the
 * source. A NoOpEffect there tests the source's first item instead, and no items gives false.
 */
package com.renvovio.brand.script;

import com.renvovio.brand.cache.NoOpEffect;
import com.renvovio.brand.cache.SpriteActor;

public abstract class SingleCondition extends Condition {
	protected short conditionId;

	@Override
	public final void reset(SpriteActor source) {
		super.reset(source);
		target = this.findChildById(source, conditionId);
	}

	@Override
	public final boolean check(SpriteActor source) {
		SpriteActor actual = (target == null) ? source : source
				.getReplaceActor(target);
		return (actual instanceof NoOpEffect) ? ((source.itemCount() > 0) ? test(
				source.getItems().get(0)) : false)
				: test(actual);
	}

	protected abstract boolean test(SpriteActor actor);
}
