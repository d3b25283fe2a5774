/*
 * Pooled skill effect that works out a hit value from its skill template and source actor and
 * delivers it to a target. acquire hands out an expired pooled instance or a new one and binds the
 * skill data and level. init must follow before apply, since it sets the source, kind, turn count,
 * flag bits and base value. apply rolls the value, calls target.receiveHit and, when the hit
 * lands, runs the EffectApplier, which writes the skill's attribute curves into the target.
 * releaseAll disposes every pooled effect and drops the pool.
 */
package com.renvovio.brand.cache;

import com.renvovio.core.lifecycle.AdContract;
import com.renvovio.brand.Mlql.item.ItemTemplate;
import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.script3.ScriptOps;
import com.renvovio.gui.util.GeometryUtil;
import java.util.ArrayList;
import java.util.List;

public final class SkillEffect implements AdContract, PropertySource {
    /**
     * One applier per instance, bound to this effect. dispose sets it to null, and apply checks
     * for that.
     */
    private SpriteActor.HitListener applier = new EffectApplier(this);
    private int baseValue;
    private byte kind;
    /**
     * Package-private so that EffectApplier can evaluate curves at this level.
     */
    short skillLevel;
    private short flagBits;
    private SpriteActor source;
    private ItemTemplate skillData;
    public int id;
    public int remainingTurns;
    /** Ticks since the effect was last started; the skill's interval counts on it. */
    public int elapsedTicks;
    /**
     * Static pool shared by every caller, created on first acquire and discarded by releaseAll.
     */
    private static List<SkillEffect> pool;

    public static ItemTemplate getSkillData(int skillId) {
        return (ItemTemplate)GameBridge.getInstance().getGameDataAddin().getSkillDatas()[skillId];
    }

    public SkillEffect() {
    }

    public static SkillEffect acquire(int skillId, short level) {
        SkillEffect free = null;
        if(pool == null) {
            pool = new ArrayList<>();
        }

        // Reuse the last expired effect in the pool, if any
        for(int i = 0; i < pool.size(); ++i) {
            SkillEffect s = (SkillEffect)pool.get(i);
            if(s.isExpired()) {
                free = s;
            }
        }

        if(free == null) {
            free = new SkillEffect();
            pool.add(free);
        }

        free.setSkill(getSkillData(skillId), level);
        return free;
    }

    public static void releaseAll() {
        if(pool != null) {
            for(int i = 0; i < pool.size(); ++i) {
                SkillEffect effect = (SkillEffect)pool.get(i);
                effect.dispose();
            }

            pool.clear();
            pool = null;
        }

    }

    public final void setSkill(ItemTemplate skill, short level) {
        this.skillLevel = level;
        skillData = skill;
    }

    public final void init(int duration, SpriteActor source, byte kind, int baseValue, short flags) {
        this.source = source;
        this.kind = kind;
        // Tradable skills cap the turn count at the skill's price: a duration of 10 with a price
        // of 3 gives 3 turns.
        if(skillData.isTradable()) {
            this.remainingTurns = Math.min(duration, skillData.getPrice());
        } else {
            this.remainingTurns = duration;
        }

        // -32768 takes the flag bits from the skill data. Otherwise flagBits is cleared and
        // bits 0 to 12 of flags are set on it.
        if(flags == -32768) {
            flagBits = skillData.getQuality();
        } else {
            flagBits = 0;
            for(int bit = 0; bit < 13; ++bit) {
                int flag = 1 << bit;
                if(ScriptOps.hasFlag(flags, flag)) {
                    flagBits = ScriptOps.setFlag(flagBits, flag);
                }
            }
        }

        this.baseValue = baseValue;
    }

    public final ItemTemplate getData() {
        return skillData;
    }

    public final boolean isExpired() {
        return remainingTurns <= 0;
    }

    public final SpriteActor getSource() {
        return source;
    }

    @Override
    public final int getValue(int index) {
        // When the skill marks the property, the level value acts as a ratio in ten-thousandths of
        // the source's own property: source 200 and value 1500 give 200*1500/10000 = 30. In that
        // case source must be set. Otherwise the level value is used as it is.
        return skillData.hasProperty(index)?source.properties[index] * skillData.getProperty(index, skillLevel) / 10000:skillData.getProperty(index, skillLevel);
    }

    @Override
    public final boolean hasProperty(int index) {
        return skillData.hasProperty(index);
    }

    @Override
    public final int getRawValue(int index) {
        return skillData.getProperty(index, skillLevel);
    }

    public final void apply(SpriteActor target) {
        // When the target has flag 4096, receiveHit is never called and the hit counts as landed.
        boolean noMiss = target.checkFlag(4096);
        boolean aoe = ScriptOps.hasFlag(flagBits, 1);
        boolean bypassDodge = !ScriptOps.hasFlag(flagBits, 2);
        boolean elemental = ScriptOps.hasFlag(flagBits, 4);
        boolean hostile = ScriptOps.hasFlag(flagBits, 8);
        boolean nonBlocking = ScriptOps.hasFlag(flagBits, 16);
        boolean ignoreRes = ScriptOps.hasFlag(flagBits, 32);
        boolean critEligible = ScriptOps.hasFlag(flagBits, 64);
        boolean passThrough = ScriptOps.hasFlag(flagBits, 128);
        boolean absorb = ScriptOps.hasFlag(flagBits, 1024);
        boolean invuln7 = ScriptOps.hasFlag(flagBits, 256);
        boolean invuln8 = ScriptOps.hasFlag(flagBits, 2048);
        boolean invuln9 = ScriptOps.hasFlag(flagBits, 4096);
        int rawValue;
        // Kind picks the property: 0 uses 5, 1 uses 7, 2 uses 21, and 3 and 4 both use 29. Any
        // other kind starts from 0.
        switch (kind) {
            case 0:
                rawValue = getValue(5);
                break;
            case 1:
                rawValue = getValue(7);
                break;
            case 2:
                rawValue = getValue(21);
                break;
            case 3:
                rawValue = getValue(29);
                break;
            case 4:
                rawValue = getValue(29);
                break;
            default:
                rawValue = 0;
        }
        // baseValue is a percentage: 40 at 150 gives 60.
        rawValue = rawValue * baseValue /100;
        if(kind != 2) {
            // Property 15 sets the spread in tenths of a percent. For example, 100 on 60 gives 6,
            // so the roll falls between 54 and 66, with both bounds raised to 0 if negative. Kind
            // 2 skips the roll.
            int variance = getValue(15) * rawValue / 1000;
            int minVal = rawValue - variance;
            int maxVal = rawValue + variance;
            if(minVal < 0) {
                minVal = 0;
            }

            if(maxVal < 0) {
                maxVal = 0;
            }

            rawValue = GeometryUtil.randomRange(minVal, maxVal);
        }
        if (noMiss || target.receiveHit(source, this, null, rawValue, baseValue, kind, aoe, invuln9, bypassDodge, elemental, hostile, nonBlocking, ignoreRes, critEligible, passThrough, invuln7, true, true, absorb, invuln8, null, applier)) {
            // Kinds 0 and 1 also set flag 131072 on the target before the applier runs. Kinds 2 to
            // 4 only run the applier, and other kinds do nothing after the hit.
            if (kind != 0 && kind != 1) {
                if (kind == 2 || kind == 3 || kind == 4) {
                    if (null != applier) {
                        applier.onHit(source, this, target);
                    }
                }
            } else {
                target.setFlag(131072);
                if (null != applier) {
                    applier.onHit(source, this, target);
                }
            }

        }
    }

    /**
     * dispose clears the template, source and applier. setSkill and init restore the first two,
     * but the applier stays null, so later hits skip the attribute curves.
     */
    @Override
    public final void dispose() {
        skillData = null;
        applier = null;
        source = null;
    }
}
