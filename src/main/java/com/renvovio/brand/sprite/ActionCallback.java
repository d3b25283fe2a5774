/*
 * Hit listener bound to one StoryboardSprite. A hit may fire the sprite's impact and loop part,
 * then adds the timeline's duration to the defender property indexed by the timeline's transform
 * byte, and applies the timeline's child effects from attacker to defender.
 */
package com.renvovio.brand.sprite;

import com.renvovio.brand.cache.PropertySource;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.scene.effect.Effect;

final class ActionCallback implements SpriteActor.HitListener {
	final StoryboardSprite sprite;

	ActionCallback(StoryboardSprite sprite) {
		this.sprite = sprite;
	}

	@Override
	public final void onHit(SpriteActor attacker, PropertySource damagedProperty, SpriteActor defender) {
		if (this.sprite.phase == 0 && this.sprite.state != 1) {
			// When timeline flag 8 is set, the impact fires only on defenders carrying the
			// sign-bit flag; the loop part is applied either way.
			if (!this.sprite.timeline.hasFlag(8) || defender.checkFlag(Integer.MIN_VALUE)) {
				this.sprite.handleImpact();
			}

			this.sprite.applyState(this.sprite.timeline.getLoopPart());
		}

		byte transform = this.sprite.timeline.getTransform();
		int mergedHp = defender.properties[transform] + this.sprite.timeline.getDuration();
		defender.applyProperty(transform, mergedHp, true, attacker.baseInfo[27]);
		Effect[] children = this.sprite.timeline.getChildren();
		if (children != null) {
			for (Effect effect : children) {
				effect.apply(attacker, defender);
			}
		}

	}
}
