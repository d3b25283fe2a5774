/*
 * Hit listener that applies each effect of its sprite timeline's getMasks list from attacker to
 * defender. It ignores the damaged property, and a null list makes the hit a no-op.
 */
package com.renvovio.brand.sprite;

import com.renvovio.brand.cache.PropertySource;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.scene.effect.Effect;

final class ChildCallback implements SpriteActor.HitListener {
	final StoryboardSprite sprite;

	ChildCallback(StoryboardSprite sprite) {
		this.sprite = sprite;
	}

	@Override
	public final void onHit(SpriteActor attacker, PropertySource damagedProperty, SpriteActor defender) {
		Effect[] masks = this.sprite.timeline.getMasks();
		if (masks != null) {
			for (Effect e : masks) {
				e.apply(attacker, defender);
			}
		}

	}
}
