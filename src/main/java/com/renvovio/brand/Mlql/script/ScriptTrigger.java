package com.renvovio.brand.Mlql.script;

import com.renvovio.core.lifecycle.AdContract;
import com.renvovio.brand.cache.SpriteActor;

/**
 * A click hook for an actor. attach keeps the callback to run next, registers this trigger as the
 * actor's click handler and sets flag 8192 on the actor. Subclasses implement fire, and dispose
 * drops only the callback.
 */
public abstract class ScriptTrigger  implements AdContract {
	public Callback next;
	public short priority;

	public abstract void fire(SpriteActor spriteActor);

	public void attach(SpriteActor spriteActor, Callback nextTrigger) {
		this.next = nextTrigger;
		spriteActor.setClickHandler(this);
		spriteActor.setFlag(8192);
	}

	@Override
	public final void dispose() {
		this.next = null;
	}

	public interface Callback {
		void invoke();
	}
}
