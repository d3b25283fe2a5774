/*
 * Sets an actor's clamped position from two values that are read off other actors. reset resolves
 * up to three referenced actors once, and execute maps each one to its replacement for the running
 * actor. If any of them is a NoOpEffect group, the step repeats for each item in the group.
 */
package com.renvovio.brand.action;

import com.renvovio.brand.script.Action;
import com.renvovio.brand.cache.NoOpEffect;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.core.io.Executable;
import java.io.DataInputStream;
import java.util.List;

public class ChainedEffect extends Action implements Executable {
    private short targetId;
    private short slotIndex;
    private short offset;
    private short value;
    private short valueSlot;
    private byte mode;
    private SpriteActor thirdEffect;
    private byte shift;
    private SpriteActor secondEffect;

    @Override
    public final void readFrom(DataInputStream dis) throws Exception {
        // value/shift and valueSlot/mode each serve twice: once to locate an actor in reset, and
        // once as arguments to evaluateValue in applyChain.
        this.targetId = dis.readShort();
        this.value = dis.readShort();
        this.shift = dis.readByte();
        this.slotIndex = dis.readShort();
        this.valueSlot = dis.readShort();
        this.mode = dis.readByte();
        this.offset = dis.readShort();
    }

    @Override
    public final void reset(SpriteActor actor) {
        super.reset(actor);
        // These lookups run only on reset, so the cached references stay fixed until the next
        // reset.
        this.target = findChildById(actor, this.targetId);
        this.secondEffect = findChild(actor, this.value, this.shift);
        this.thirdEffect = findChild(actor, this.valueSlot, this.mode);
    }

    @Override
    public final int execute(SpriteActor actor) {
        SpriteActor item;
        // Each reference that did not resolve falls back to the executing actor itself.
        if (this.target == null) {
            item = actor;
        } else {
            item = actor.getReplaceActor(this.target);
        }
        SpriteActor value;
        if (this.secondEffect == null) {
            value = actor;
        } else {
            value = actor.getReplaceActor(this.secondEffect);
        }
        SpriteActor customData;
        if (this.thirdEffect == null) {
            customData = actor;
        } else {
            customData = actor.getReplaceActor(this.thirdEffect);
        }
        List<SpriteActor> items;
        // A NoOpEffect stands for a group: its elements come from the executing actor's item list
        // and not from the resolved actor's.
        if (item instanceof NoOpEffect) {
            items = actor.getItems();
        } else {
            items = null;
        }
        List<SpriteActor> list;
        if (value instanceof NoOpEffect) {
            list = actor.getItems();
        } else {
            list = null;
        }
        List<SpriteActor> list2;
        if (customData instanceof NoOpEffect) {
            list2 = actor.getItems();
        } else {
            list2 = null;
        }
        // With no group involved, one position update is applied.
        if (items == null && list == null && list2 == null) {
            this.applyChain(item, value, customData);
        } else {
            // group actors are applied element by element
            int n = actor.itemCount();
            // Non-group roles reuse one actor on every pass. For example, if only the second role
            // is a group of 3, the same item and customData sources are paired with three
            // different value sources. Each group list must hold at least itemCount entries.
            for (int i = 0; i < n; ++i) {
                this.applyChain(items != null ? items.get(i) : item,
                        list != null ? list.get(i) : value,
                        list2 != null ? list2.get(i) : customData);
            }
        }
        return 0;
    }

    private void applyChain(SpriteActor item, SpriteActor value, SpriteActor customData) {
        // The x argument comes from the value actor using shift and slotIndex, and the y argument
        // from the customData actor using mode and offset.
        item.setPositionClamped(this.evaluateValue(value, this.shift, this.slotIndex), this.evaluateValue(customData, this.mode, this.offset));
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
