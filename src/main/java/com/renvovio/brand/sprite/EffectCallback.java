/*
 * Hit listener that applies each effect of its sprite timeline's getTriggers list from attacker to
 * defender. It ignores the damaged property, and a null list makes the hit a no-op.
 */
package com.renvovio.brand.sprite;

import com.renvovio.brand.cache.PropertySource;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.scene.effect.Effect;

final class EffectCallback implements SpriteActor.HitListener {
	final StoryboardSprite sprite;

	EffectCallback(StoryboardSprite sprite) {
		this.sprite = sprite;
	}

	@Override
	public final void onHit(SpriteActor attacker, PropertySource damagedProperty, SpriteActor defender) {
		Effect[] triggers = this.sprite.timeline.getTriggers();
		if (triggers != null) {
			for (Effect e : triggers) {
				e.apply(attacker, defender);
			}
		}

	}
}
