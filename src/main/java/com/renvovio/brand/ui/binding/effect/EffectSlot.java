/*
 * Holds the key of one binding (an actor or actor id, an attribute kind and a value) together with
 * the ValueEffects to run for it. EffectList finds a slot through matches or matchesId and then
 * calls fire, which passes the slot's own key to every effect in insertion order.
 */
package com.renvovio.brand.ui.binding.effect;

import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.core.lifecycle.AdContract;
import java.util.ArrayList;
import java.util.Iterator;

public final class EffectSlot implements AdContract {
    private SpriteActor actor;
    private short actorId;
    private byte attr;
    private int value;
    private ArrayList<ValueEffect> effects;

    public EffectSlot(SpriteActor actor, byte attr, int value) {
        this.actor = actor;
        if (actor != null) {
            // The actor id is read from baseInfo[10]. A null actor gives -1, and matches then
            // never looks an actor up.
            this.actorId = actor.baseInfo[10];
        } else {
            this.actorId = -1;
        }

        this.attr = attr;
        this.value = value;
        this.effects = new ArrayList<>();
    }

    public EffectSlot(short actorIndex, byte attr, int value) {
        this.actorId = actorIndex;
        this.attr = attr;
        this.value = value;
        this.effects = new ArrayList<>();
    }

    /**
     * fire uses the cached actor, so calling matches first, as EffectList.apply does, lets a slot
     * built from an id fill in its actor before the effects read from it.
     */
    protected final boolean matches(SpriteActor actor, byte attr, int value) {
        // Re-fetch the actor by id when none is cached or the cached one reports isLooping()
        if (this.actorId != -1 && (this.actor == null || this.actor.isLooping())) {
            this.actor = GameBridge.getInstance().getActor(this.actorId);
        }

        return this.actor == actor && this.attr == attr && this.value == value;
    }

    protected final boolean matchesId(short actorId, byte attr, int value) {
        return this.actorId == actorId && this.attr == attr && this.value == value;
    }

    public final void fire() {
        Iterator<ValueEffect> field = this.effects.iterator();

        while(field.hasNext()) {
            ValueEffect effect = field.next();
            effect.apply(this.actor, this.attr, this.value);
        }

    }

    public final void addEffect(ValueEffect effect) {
        this.effects.add(effect);
    }

    public final void removeEffectAt(int index) {
        this.effects.remove(index);
    }

    public final ArrayList<ValueEffect> getEffects() {
        return this.effects;
    }

    public final void clearEffects() {
        this.effects.clear();
    }

    @Override
    public final void dispose() {
        this.effects.clear();
        this.actor = null;
        this.effects = null;
    }
}
