/*
 * Leveled sprite actor whose template is picked by baseInfo[13] from the game's enemy table and
 * whose properties grow with a level held in properties[13]. Loading resets the per-instance
 * fields, binds the template and its level data, and applies level 0. Later level changes add the
 * curve difference between the old and new level to each property, capped by the curve. Property
 * writes are clamped to the template's bounds. Zero health and damage outcomes update state2,
 * which LeveledEffect.render uses to decide whether to draw. applyTarget starts floating labels
 * for types 0 and 33.
 */
package com.renvovio.brand.cache;

import com.renvovio.brand.Mlql.item.EffectTable;
import com.renvovio.brand.Mlql.item.ItemData;
import com.renvovio.brand.Mlql.item.LevelCurveTable;
import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.scene.SceneController;

public final class StackingEffect extends LeveledEffect {
    /** Per-enemy state reset on every loadData; lastCommand is the active id, -1 when none. */
    private short lastCommand;
    private short lastState;
    private byte activeFrame;
    private int count;

    public final short getActiveId() {
        return lastCommand;
    }

    /**
     * Template from gameData.getEnemies(), indexed by baseInfo[13]. It supplies the curves, the
     * property bounds and the level data.
     */
    private ItemData skillData;
    /**
     * The template's type, taken at bind time. isSameGroup compares it and clampHealth returns it.
     */
    private byte lastLevel;

    public StackingEffect(SceneController scene) {
        super(scene);
    }

    @Override
    public final void loadData(short[] info, int[] custom, int[] unified) throws Exception {
        // After the reset, level 0 is applied with initial set, so each curve adds its full
        // level-0 value rather than a difference.
        this.loadInternal(info, custom, unified);
        this.applyValue(0, true);
    }

    private void loadInternal(short[] info, int[] custom, int[] unified) throws Exception {
        super.loadData(info, custom, unified);
        short itemIndex = info[13];
        // An existing array is kept, such as the one clone sizes from its source. It must exist
        // before updateMaxCombo, because setLevelData reads properties[0].
        if(this.properties == null) {
            this.properties = new int[39];
        }

        lastCommand = -1;
        lastState = -1;
        activeFrame = 127;
        count = 0;
        this.updateMaxCombo(itemIndex);
        super.initLabels();
    }

    private void updateMaxCombo(short itemIndex) {
        // An index outside the enemy table throws ArrayIndexOutOfBoundsException, which loadData
        // passes to its caller.
        this.skillData = (ItemData)this.gameData.getEnemies()[itemIndex];
        this.lastLevel = this.skillData.getType();
        super.setLevelData(this.skillData.getNext());
    }

    @Override
    public final void tick() {
        if(!this.transferWorld()) {
            super.tick();
        }

    }

    @Override
    public final byte[][] getStateTable() {
        byte[][] arrays = new byte[4][];
        arrays[0] = SpriteActor.BASE_INFO_KEYS;
        arrays[1] = new byte[0];
        arrays[2] = new byte[0];
        arrays[3] = new byte[0];
        return arrays;
    }

    private void applyValue(int level, boolean initial) {
        // The old level is read before properties[13] is overwritten, because the non-initial
        // delta needs it.
        int previousLevel = this.properties[13];
        this.properties[13] = level;

        float[] curve;
        for(int i = 0; i < this.properties.length; ++i) {
            if(LevelCurveTable.hasNonZero(curve = this.skillData.getCoefficients(i))) {
                // Only the step between levels is added. If a curve gives 50 at level 2 and 80 at
                // level 3, going from 2 to 3 adds 30, and a property of 100 becomes 130 unless
                // curve[5] is lower, in which case it becomes curve[5].
                int delta = LevelCurveTable.evaluate(level, curve) - (initial?0:LevelCurveTable.evaluate(previousLevel, curve));
                int[] values = this.properties;
                values[i] += delta;
                // Cap at the curve's maximum
                if(this.properties[i] > curve[5]) {
                    this.properties[i] = (int)curve[5];
                }
            }
        }

        // Every level change refills property 0 from property 1 and property 2 from property 3.
        // clampDefense then puts the lagging bar value at the refilled level.
        if(this.properties[0] != this.properties[1]) {
            this.properties[0] = this.properties[1];
        }

        if(this.properties[2] != this.properties[3]) {
            this.properties[2] = this.properties[3];
        }

        super.clampDefense();
    }

    @Override
    public final void setBaseInfo(int index, short value) {
        switch(index) {
        // Index 13 only rebinds the template and level data. The value is not passed on to the
        // base setBaseInfo.
        case 13:
            this.updateMaxCombo(value);
            break;
        default:
            super.setBaseInfo(index, value);
        }

    }

    @Override
    public final void setProperty(int index, int value) {
        switch(index) {
        case 13:
            // The level is clamped to the template's bounds: with bounds 0 to 10, a value of 15
            // becomes 10. A negative result, possible only when the minimum is below 0, is
            // ignored.
            int minValue = this.skillData.getMinValue(index);
            int maxValue = this.skillData.getMaxValue(index);
            if(value < minValue) {
                value = minValue;
            } else if(value > maxValue) {
                value = maxValue;
            }

            if(value >= 0) {
                this.applyValue(value, false);
            }
            break;
        default:
            super.setProperty(index, value);
        }

    }

    @Override
    public final void applyProperty(int index, int value, boolean flag, int extra) {
        // Every index is clamped to the template's bounds before the switch.
        int minValue = this.skillData.getMinValue(index);
        int maxValue = this.skillData.getMaxValue(index);
        if(value < minValue) {
            value = minValue;
        } else if(value > maxValue) {
            value = maxValue;
        }

        switch(index) {
        case 0:
            // Reaching 0 on property 0 hides the bar by setting state2 to 1, unless no level data
            // is bound (state2 2). The value is still stored by the base method.
            if(value == 0 && state2 != 2) {
                state2 = 1;
            }
            // falls through
        default:
            super.applyProperty(index, value, flag, extra);
            break;
        // The level goes through applyValue and is never passed to the base applyProperty.
        case 13:
            if(value >= 0) {
                this.applyValue(value, false);
            }
        }

    }

    @Override
    public final void onPropertyNotify(int value) {
        GameBridge.getInstance().apply(this, (byte)1, value);
    }

    @Override
    protected final boolean applyDamage(SpriteActor attacker, PropertySource effect, int damage, int baseValue, byte kind, SkillData skill, boolean aoe, boolean unavoidable, boolean bypassDodge, boolean elemental, boolean hostile, boolean nonBlocking, boolean ignoreRes, boolean critEligible, int extra) {
        // A landed hit makes the bar visible again and a missed one hides it. State 2, which means
        // no level data, is never overwritten.
        boolean applied = super.applyDamage(attacker, effect, damage, baseValue, kind, skill, aoe, unavoidable, bypassDodge, elemental, hostile, nonBlocking, ignoreRes, critEligible, extra);
        if(applied) {
            if (state2 != 2) {
                state2 = 0;
            }
        } else if (state2 != 2) {
            state2 = 1;
        }

        return applied;
    }

    @Override
    public final Object clone() {
        StackingEffect copy;
        (copy = new StackingEffect(this.getStage())).baseInfo = new short[this.baseInfo.length];
        copy.properties = new int[this.properties.length];
        copy.setWorld(this.getWorld());
        copy.copyNameFrom(this);
        return copy;
    }

    /**
     * Returns the template type stored when the template was bound.
     */
    public final byte clampHealth() {
        return this.lastLevel;
    }

    @Override
    public final void copyNameFrom(SpriteActor other) {
        try {
            super.copyNameFrom(other);
            System.arraycopy(other.baseInfo, 0, this.baseInfo, 0, this.baseInfo.length);
            System.arraycopy(other.properties, 0, this.properties, 0, this.properties.length);
            if(this.customData == null || this.customData.length != other.customData.length) {
                this.customData = null;
                this.customData = new int[other.customData.length];
            }

            System.arraycopy(other.customData, 0, this.customData, 0, this.customData.length);
            if(other.unifiedCustomData != null) {
                if(this.unifiedCustomData == null || this.unifiedCustomData.length != other.unifiedCustomData.length) {
                    this.unifiedCustomData = null;
                    this.unifiedCustomData = new int[other.unifiedCustomData.length];
                }

                System.arraycopy(other.unifiedCustomData, 0, this.unifiedCustomData, 0, this.unifiedCustomData.length);
            } else {
                this.unifiedCustomData = null;
            }

            // loadInternal is used instead of loadData, so the copied leveled properties are kept
            // rather than having level-0 curves added again. The per-instance fields and the bar
            // are still reset.
            this.loadInternal(this.baseInfo, this.customData, this.unifiedCustomData);
            this.clearFlag(32);
            this.baseInfo[24] = -1;
            this.setFlag(8);
            this.reloadSprite();
            this.setSelected(false);
            this.listIndex = other.baseInfo[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void applyTarget(int type, int amount, int effectId) {
        EffectTable table;
        switch(type) {
        case 0:
            // Animation data is used only when an effect id is given and flag 64 is set. Otherwise
            // the label gets entry type -1 and null ranges and bounds.
            if(effectId != -1 && this.checkFlag(64)) {
                table = this.gameData.getAnimation(effectId);
            } else {
                table = null;
            }

            // Negative amounts use table entry 0 and start the label at baseInfo[7], with
            // baseInfo[8] offset by baseInfo[20]. Positive amounts use entry 1 and the overload
            // with no position. 0 starts nothing.
            if(amount < 0) {
                short entryType = -1;
                short[] ranges = null;
                short[] bounds = null;
                if(table != null) {
                    entryType = table.getEntry(0).getIndex();
                    ranges = table.getRanges(0);
                    bounds = table.getBounds(0);
                }

                this.startLabel(amount, entryType, this.baseInfo[7], (short)(this.baseInfo[8] + this.baseInfo[20]), ranges, bounds);
            } else if(amount > 0) {
                short entryType = -1;
                short[] ranges = null;
                short[] bounds = null;
                if(table != null) {
                    entryType = table.getEntry(1).getIndex();
                    ranges = table.getRanges(1);
                    bounds = table.getBounds(1);
                }

                this.startLabel(amount, entryType, ranges, bounds);
            }
            break;
        // Same as type 0, but with table entries 6 for negative amounts and 7 for positive ones.
        // Any other type starts no label.
        case 33:
            if(effectId != -1 && this.checkFlag(64)) {
                table = this.gameData.getAnimation(effectId);
            } else {
                table = null;
            }

            if(amount < 0) {
                short entryType = -1;
                short[] ranges = null;
                short[] bounds = null;
                if(table != null) {
                    entryType = table.getEntry(6).getIndex();
                    ranges = table.getRanges(6);
                    bounds = table.getBounds(6);
                }

                this.startLabel(amount, entryType, this.baseInfo[7], (short)(this.baseInfo[8] + this.baseInfo[20]), ranges, bounds);
            } else if(amount > 0) {
                short entryType = -1;
                short[] ranges = null;
                short[] bounds = null;
                if(table != null) {
                    entryType = table.getEntry(7).getIndex();
                    ranges = table.getRanges(7);
                    bounds = table.getBounds(7);
                }

                this.startLabel(amount, entryType, ranges, bounds);
            }
        }

    }

    @Override
    public final boolean isSameGroup(SpriteActor other) {
        // When the base test passes, the other actor is cast to StackingEffect and the template
        // types must also match. When it fails, the result is true only if this type is -1 and the
        // other actor is a ProgressTracker.
        if(super.isSameGroup(other)) {
            if(this.lastLevel != ((StackingEffect)other).lastLevel) {
                return false;
            }
        } else if(this.lastLevel != -1 || !(other instanceof ProgressTracker)) {
            return false;
        }

        return true;
    }
}
