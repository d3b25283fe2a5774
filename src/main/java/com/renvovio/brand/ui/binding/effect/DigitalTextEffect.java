/*
 * Shows a resolved value as digital text on a control: apply resolves the value through
 * resolveValue and hands it, with digitalIndex, to setDigitalText, doing nothing when the target
 * is null.
 */
package com.renvovio.brand.ui.binding.effect;

import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.G3H.control.Control;

public final class DigitalTextEffect extends ValueEffect {
    private short digitalIndex;

    public DigitalTextEffect(Control target, short digitalIndex) {
        super(target);
        this.digitalIndex = digitalIndex;
    }

    /**
     * Lets EffectList.updateDigitalIndex change the index in place without rebuilding the effect.
     */
    public final void setDigitalIndex(short index) {
        this.digitalIndex = index;
    }

    @Override
    public final void apply(SpriteActor actor, byte attr, int value) {
        Control target = this.getTarget();
        if (target != null) {
            int v = this.resolveValue(actor, attr, value);
            target.setDigitalText(v, this.digitalIndex);
        }
    }
}
