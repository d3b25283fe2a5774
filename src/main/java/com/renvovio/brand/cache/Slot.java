/*
 * Holds one pooled buff: a template looked up by index, per-property values for a level, a
 * remaining duration and the actor that applied it. obtain reuses an expired slot from a static
 * pool or pools a new one, then fills it through init, and attach then starts its duration.
 * releaseAll disposes every slot and drops the pool.
 */
package com.renvovio.brand.cache;

import com.renvovio.core.lifecycle.AdContract;
import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.Mlql.item.SkillTemplate;
import java.util.ArrayList;
import java.util.List;

/**
 * 개체에 부여된 버프를 담습니다.
 *
 * @see SkillTemplate
 * @see SpriteActor
 */
public final class Slot implements AdContract {

    public boolean dirty = false;

    private SkillTemplate data;

    public int[] values = new int[39];
    public int[] baseValues = new int[39];
    public short level;
    public int ticks; // remaining duration
    public int count;
    private SpriteActor owner; // caller
    private static List<Slot> pool;

    public static SkillTemplate lookupData(int index) {
        return (SkillTemplate) GameBridge.getInstance().getGameDataAddin().getItemRecords()[index];
    }

    /**
     * Slots are pooled and reusable.
     *
     * @return Slot ready to be used
     */
    public static Slot obtain(int index, short level) {
        Slot available = null;
        if (pool == null)
            pool = new ArrayList<>();
        // The scan runs to the end, so the last expired slot in the pool is the one reused.
        for (int i = 0; i < pool.size(); i++) {
            Slot s = pool.get(i);
            if (s.isExpired())
                available = s;
        }
        if (available == null) {
            // A new slot has zero ticks and stays expired until attach, so obtaining twice before
            // attach returns the same slot.
            available = new Slot();
            pool.add(available);
        }
        available.init(lookupData(index), level);
        return available;
    }

    public static void releaseAll() {
        if (pool == null)
            return;
        for (Slot aPool : pool)
            aPool.dispose();
        pool.clear();
        pool = null;
    }

    public final void init(SkillTemplate data, short level) {
        this.level = level;
        this.data = data;
        // Fills both arrays from the template for indices 0 to 38.
        for (int i = 0; i < values.length; i++)
            values[i] = baseValues[i] = data.getPropertyValue(i, level);
    }

    /**
     * Starts the slot's duration; repeatable templates cap it at their cooldown.
     */
    public final void attach(int ticks, SpriteActor caller) {
        dirty = false;
        if (data.isRepeatable())
            this.ticks = Math.min(ticks, data.getCooldown());
        else
            this.ticks = ticks;
        this.owner = caller;
    }

    public final SpriteActor getOwner() {
        return owner;
    }

    public final boolean isExpired() {
        return ticks <= 0;
    }

    public final SkillTemplate getData() {
        return data;
    }

    @Override
    public final void dispose() {
        data = null;
        // A disposed slot has null arrays and cannot be init again.
        values = null;
        baseValues = null;
        owner = null;
    }

}
