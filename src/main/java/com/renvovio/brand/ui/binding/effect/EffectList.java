/*
 * Keeps a list of EffectSlots, each keyed by an actor or actor id plus an attribute kind and a
 * value, and runs the effects bound to a key when apply is called with it. addEffect groups
 * effects under one slot per key and creates new slots at the end of the list. The remove,
 * updateDigitalIndex and removeTarget methods edit slots in place. When apply finds no matching
 * slot, it falls back to the inherited invoke. Actor-based methods match through
 * EffectSlot.matches and id-based ones through matchesId.
 */
package com.renvovio.brand.ui.binding.effect;

import com.renvovio.brand.script2.ScriptHost;
import com.renvovio.brand.script.wrapper.FunctionBase;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.G3H.control.Control;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class EffectList extends FunctionBase {
    /**
     * Slots are kept in creation order: apply and updateDigitalIndex act only on the first match,
     * and removeEffect on the last. dispose sets this to null, so every later call except dispose
     * would throw.
     */
    private List<EffectSlot> entries = new ArrayList<>();

    public EffectList(ScriptHost env, String fnName) {
        super(env, fnName);
    }

    /**
     * Fires only the first slot whose key matches. For example, with no slots the loop exits at
     * once and invoke receives actor, attr and value unchanged.
     */
    public final void apply(SpriteActor actor, byte attr, int value) {
        Iterator<EffectSlot> iterator = this.entries.iterator();

        EffectSlot slot;
        do {
            if (!iterator.hasNext()) {
                super.invoke(actor, attr, value);
                return;
            }

            slot = iterator.next();
        } while(!slot.matches(actor, attr, value));

        slot.fire();
    }

    /**
     * Appends to the first slot matching the key, or creates a slot for it at the end, so repeated
     * calls with one key share a single slot; matching may refresh a slot's cached actor.
     */
    public final void addEffect(SpriteActor actor, byte attr, int value, ValueEffect effect) {
        Iterator<EffectSlot> iterator = this.entries.iterator();

        EffectSlot existing;
        do {
            if (!iterator.hasNext()) {
                EffectSlot created = new EffectSlot(actor, attr, value);
                created.addEffect(effect);
                this.entries.add(created);
                return;
            }

            existing = iterator.next();
        } while(!existing.matches(actor, attr, value));

        existing.addEffect(effect);
    }

    /**
     * Scans from the end and removes only the last matching slot, disposing it after it leaves the
     * list; nothing happens when no slot matches.
     */
    public final void removeEffect(SpriteActor actor, byte attr, int value) {
        for(int index = this.entries.size() - 1; index >= 0; --index) {
            EffectSlot slot = this.entries.get(index);
            if (slot.matches(actor, attr, value)) {
                this.entries.remove(index);
                slot.dispose();
                break;
            }
        }

    }

    /**
     * Sets newIndex on each DigitalTextEffect in the first matching slot whose target is the same
     * Control instance; later slots are not visited, and nothing changes when no slot matches.
     */
    public final void updateDigitalIndex(Control target, SpriteActor actor, byte attr, int value, short newIndex) {
        Iterator<EffectSlot> slotIterator = this.entries.iterator();

        while(true) {
            while(slotIterator.hasNext()) {
                EffectSlot slot = slotIterator.next();
                if (slot.matches(actor, attr, value)) {
                    Iterator<ValueEffect> effectIterator = slot.getEffects().iterator();

                    while(true) {
                        ValueEffect effect;
                        do {
                            do {
                                if (!effectIterator.hasNext()) {
                                    return;
                                }

                                effect = effectIterator.next();
                            } while(effect.getTarget() != target);
                        } while(!(effect instanceof DigitalTextEffect));

                        ((DigitalTextEffect)effect).setDigitalIndex(newIndex);
                    }
                }
            }

            return;
        }
    }

    /**
     * Slots created here hold no actor until EffectSlot.matches fetches one, and lookup here
     * compares only the stored actor id.
     */
    public final void addEffect(short actorIndex, byte attr, int value, ValueEffect effect) {
        Iterator<EffectSlot> iterator = this.entries.iterator();

        EffectSlot existing;
        do {
            if (!iterator.hasNext()) {
                EffectSlot created = new EffectSlot(actorIndex, attr, value);
                created.addEffect(effect);
                this.entries.add(created);
                return;
            }

            existing = iterator.next();
        } while(!existing.matchesId(actorIndex, attr, value));

        existing.addEffect(effect);
    }

    public final void removeEffect(short actorIndex, byte attr, int value) {
        for(int index = this.entries.size() - 1; index >= 0; --index) {
            EffectSlot slot = this.entries.get(index);
            if (slot.matchesId(actorIndex, attr, value)) {
                this.entries.remove(index);
                slot.dispose();
                break;
            }
        }

    }

    public final void updateDigitalIndex(Control target, short actorId, byte attr, int value, short newIndex) {
        Iterator<EffectSlot> slotIterator = this.entries.iterator();

        while(true) {
            while(slotIterator.hasNext()) {
                EffectSlot slot = slotIterator.next();
                if (slot.matchesId(actorId, attr, value)) {
                    Iterator<ValueEffect> effectIterator = slot.getEffects().iterator();

                    while(true) {
                        ValueEffect effect;
                        do {
                            do {
                                if (!effectIterator.hasNext()) {
                                    return;
                                }

                                effect = effectIterator.next();
                            } while(effect.getTarget() != target);
                        } while(!(effect instanceof DigitalTextEffect));

                        ((DigitalTextEffect)effect).setDigitalIndex(newIndex);
                    }
                }
            }

            return;
        }
    }

    /**
     * Both loops run backward so a removal never shifts an element not yet visited. Any slot left
     * with no effects, including one that was already empty, is removed and disposed.
     */
    public final void removeTarget(Control target) {
        for(int entryIndex = this.entries.size() - 1; entryIndex >= 0; --entryIndex) {
            EffectSlot slot = this.entries.get(entryIndex);

            for(int effectIndex = slot.getEffects().size() - 1; effectIndex >= 0; --effectIndex) {
                if (slot.getEffects().get(effectIndex).getTarget() == target) {
                    slot.removeEffectAt(effectIndex);
                }
            }

            if (slot.getEffects().size() == 0) {
                this.entries.remove(entryIndex);
                slot.dispose();
            }
        }

    }

    /**
     * Empties each slot before dropping it, but unlike dispose it leaves the slots undisposed and
     * the list usable.
     */
    public final void clearAll() {
        Iterator<EffectSlot> slot = entries.iterator();

        while(slot.hasNext()) {
            EffectSlot effect = slot.next();
            effect.clearEffects();
        }

        this.entries.clear();
    }

    @Override
    public final void dispose() {
        super.dispose();
        if (this.entries != null) {
            Iterator<EffectSlot> effectIterator = this.entries.iterator();

            while(effectIterator.hasNext()) {
                EffectSlot entry = effectIterator.next();
                entry.dispose();
            }

            this.entries.clear();
            this.entries = null;
        }

    }
}
