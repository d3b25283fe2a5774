package com.renvovio.brand.cache;

import com.renvovio.core.graph.node.Element;
import com.renvovio.core.graph.node.Group;

/**
 * Removes the group from an element, which must be a SpriteActor.
 */
final class EffectApplyCallback implements Group.Callback {
    EffectApplyCallback() {
    }

    @Override
    public final void apply(Element element, Group group) {
        ((SpriteActor)element).removeItem(group);
    }
}
