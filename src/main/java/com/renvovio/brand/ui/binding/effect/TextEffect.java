/*
 * Shows a resolved value as plain text: apply writes the decimal string of resolveValue's result
 * to the target control, and does nothing when the target is null.
 */
package com.renvovio.brand.ui.binding.effect;

import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.G3H.control.Control;

public final class TextEffect extends ValueEffect {
    public TextEffect(Control target) {
        super(target);
    }

    @Override
    public final void apply(SpriteActor actor, byte attr, int value) {
        Control target = this.getTarget();
        if (target != null) {
            int v = this.resolveValue(actor, attr, value);
            target.setText(String.valueOf(v));
        }
    }
}
