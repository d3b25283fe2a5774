/*
 * Models a party hero whose integer property array holds a current value at 0 capped by 1,
 * likewise 2 capped by 3, the experience step at 12, the level at 13 and experience at 14.
 * loadData picks a job template; after that, every level change adds to each property the
 * difference between the template's curve at the new and old level, then refills 0 and 2 from
 * their caps. Cycle and repeat counters move through addCycles, tick and resetCycle and drive the
 * label of effect-table entry 3. Equipment slot rows are sized from game data and are written and
 * read in the same order. Most item and goods calls forward to the shared Inventory, often with
 * 100 and 100 as default control arguments.
 */
package com.renvovio.brand.cache;

import com.renvovio.black.platform.FontBatch;
import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.scene.SceneController;
import com.renvovio.brand.scene.world.actor.ItemHolder;
import com.renvovio.brand.Mlql.item.BaseItem;
import com.renvovio.brand.Mlql.item.EffectTable;
import com.renvovio.brand.Mlql.item.EquipmentData;
import com.renvovio.brand.Mlql.item.IndexEntry;
import com.renvovio.brand.Mlql.item.ItemInstance;
import com.renvovio.brand.Mlql.item.ItemTemplate;
import com.renvovio.brand.Mlql.item.JobTemplate;
import com.renvovio.brand.Mlql.item.LevelCurveTable;
import com.renvovio.brand.Mlql.item.PartElement;
import com.renvovio.brand.Mlql.item.TextLabel;
import com.renvovio.brand.Mlql.item.UsableItem;
import com.renvovio.brand.slider.ControlGroup;
import com.renvovio.brand.slider.ListItem;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ProgressTracker extends LeveledEffect {

    /**
     * Job template chosen in loadData from refValues[13]; it supplies per-property min and max,
     * the max and start level and the level-curve coefficients, so setProperty, applyProperty,
     * setLevel and levelUp need loadData to have run first.
     */
    private JobTemplate levelTable;
    /**
     * Relay built around this hero in the constructor and registered as the hit-count listener in
     * loadData.
     */
    private SpriteActor.CountListener handler;
    /**
     * Ticks counted while cycles are pending; set back to 0 by addCycles, resetCycle and tick once
     * the limit from gameData.getFlags() is passed.
     */
    short repeatCount;
    /**
     * Pending cycles summed by addCycles; tick clears it when nothing is pending or the repeat
     * limit is reached, and resetCycle clears it directly.
     */
    short cycleCount;

    /**
     * One row per entry of gameData.getIds(), each row as long as that entry's value; a null
     * element is an empty slot.
     */
    protected ItemInstance[][] equipSlots;
    private List<ItemTemplate> pendingList;
    /**
     * Shared Inventory instance that most item and goods methods forward to; dispose releases it
     * and sets it to null.
     */
    private Inventory inventory;
    /** Four shorts of extra hero state kept in the archive beside the property arrays. */
    private short stateA;
    private short stateB;
    private short stateC;
    private short stateD;

    /** The hero's level (property 13). */
    public final int getLevel() {
        return this.properties[13];
    }

    /** Keeps a reused party member's health within its maximum. */
    public final void clampHealth() {
        // For example, 120 with a maximum of 100 becomes 100, while 80 is left as is.
        if (this.properties[0] > this.properties[1]) {
            this.properties[0] = this.properties[1];
        }
    }

    // Adds cycles; from the second pending cycle on, plays the cycle effect.
    static void addCycles(ProgressTracker tracker, int count) {
        // Zeroing repeatCount restarts the tick window, so the repeat limit in tick counts from
        // this call.
        tracker.repeatCount = 0;
        tracker.cycleCount += count;
        // With one call of count 1 from zero nothing plays; a second call of count 1 raises the
        // total to 2 and plays the effect.
        if (tracker.cycleCount > 1) {
            final EffectTable effectTable = tracker.getAnimation();
            // n stays -1 when there is no animation table or entry 3 has no index, so the table is
            // only dereferenced below when it exists.
            final short n = effectTable == null ? -1 : effectTable.getEntry(3).getIndex();
            if (n != -1) {
                // Labels with this index are stopped before a new one showing the updated
                // cycleCount is started with entry 3's bounds and ranges.
                tracker.stopLabels(n);
                final short[] bounds = effectTable.getBounds(3);
                tracker.startLabel(tracker.cycleCount, n, bounds[0], bounds[1], (byte) 2, effectTable.getRanges(3), null);
            }
        }
    }

    public ProgressTracker(SceneController sc) {
        super(sc);
        // Created with this hero; loadData later registers it as the hit-count listener.
        handler = new ProgressRelay(this);
        repeatCount = 0;
        cycleCount = 0;
        // Each id entry gives how many slots one equipment row has; for example {1, 2} gives rows
        // of length 1 and 2, all null.
        int[] arr = this.gameData.getIds();

        this.equipSlots = new ItemInstance[arr.length][];
        for (int i = 0; i < equipSlots.length; i++) {
            this.equipSlots[i] = new ItemInstance[arr[i]];
        }

        this.pendingList = new ArrayList<ItemTemplate>();
        this.inventory = Inventory.getInstance();
    }

    @Override
    public final void loadData(short[] refValues, int[] indexed7, int[] byte6Fields) throws Exception {
        // The base class loads its data first; properties may still be null afterwards, in which
        // case a 39-entry array is created here.
        super.loadData(refValues, indexed7, byte6Fields);
        // Index into gameData.getHeroes(); the result must be a JobTemplate or the cast below
        // throws.
        final short jobId = refValues[13];
        if (properties == null) {
            properties = new int[39];
        }

        this.levelTable = (JobTemplate) this.gameData.getHeroes()[jobId];
        // With bity true the old-level curve value is not subtracted, so each curve value is added
        // whole; with the last argument false, no property notifications fire during loading.
        this.setLevel(this.levelTable.getStartLevel(), true, false);
        // applyTarget checks flag 64 before it looks up an attack animation.
        this.setFlag(64);
        super.initLabels();
        this.setHitCountListener(this.handler);
        super.setLevelData(this.levelTable.getLinkedEntry());
    }

    public final void resetCycle() {
        this.cycleCount = 0;
        this.repeatCount = 0;
        final IndexEntry info = this.getIndexEntry();
        if (info != null) {
            final short n = info.getIndex();
            if (n != -1) {
                this.stopLabels(n);
            }
        }
    }

    final EffectTable getAnimation() {
        // baseInfo[27] holds the animation id; -1 means none, and null is returned.
        final short n = this.baseInfo[27];
        EffectTable result = null;
        if (n != -1) {
            result = this.gameData.getAnimation(n);
        }
        return result;
    }

    private IndexEntry getIndexEntry() {
        IndexEntry result = null;
        final EffectTable effectTable = this.getAnimation();
        if (effectTable != null) {
            // Entry 3 is the cycle effect used by addCycles, resetCycle and renderLabel.
            result = effectTable.getEntry(3);
        }
        return result;
    }

    // Counts repeats up while cycles are pending and the limit is not reached; otherwise resets both.
    @Override
    public final void tick() {
        super.tick();
        // gameData.getFlags() acts as the repeat limit; with a limit of 3 and a pending cycle,
        // ticks raise repeatCount to 1, 2 and 3, and the fourth tick clears both counters.
        if (this.cycleCount > 0 && this.repeatCount < this.gameData.getFlags()) {
            ++this.repeatCount;
        } else {
            this.repeatCount = 0;
            this.cycleCount = 0;
        }
    }

    @Override
    public final void dispose() {
        // After this runs, inventory is null, so the forwarding methods below must not be called
        // on a disposed hero.
        if (this.inventory != null) {
            this.inventory.dispose();
            this.inventory = null;
        }
        this.pendingList.clear();
        this.pendingList = null;
        this.equipSlots = null;
        super.dispose();
    }

    @Override
    public final void setProperty(final int idx, final int value) {
        // The level only rises: the value is clamped to the template's min and max, then to the
        // max level, and applied only if above the current level. For example, with current 5,
        // range 1 to 99 and max level 50, 60 becomes 50 and calls setLevel, while 3 changes
        // nothing.
        switch (idx) {
        case 13:// level
            final int maxLevel = this.levelTable.getMaxLevel();
            int min = this.levelTable.getMinValue(idx);
            int max = this.levelTable.getMaxValue(idx);
            int _value = value;
            if (_value < min) {
                _value = min;
            } else if (_value > max) {
                _value = max;
            }
            if (_value >= maxLevel) {
                _value = maxLevel;
            }
            if (_value > this.properties[13]) {
                this.setLevel(_value, false, true);
            }
            break;
        case 14:
            // Experience is stored through the base class first, and levelUp then converts as much
            // of it as possible into levels.
            super.setProperty(14, value);
            this.levelUp(false);
            break;
        default:
            super.setProperty(idx, value);
            break;
        }
    }

    @Override
    public final void applyProperty(final int idx, final int value, final boolean bity, final int extra) {
        // Unlike setProperty, the value is clamped to the template's range for every index, so
        // both the experience path and the default path get the clamped value; below min gives
        // min, above max gives max.
        final int min = this.levelTable.getMinValue(idx);
        final int max = this.levelTable.getMaxValue(idx);
        int _value = min;
        if (value >= min) {
            if (value > max) {
                _value = max;
            } else {
                _value = value;
            }
        }
        switch (idx) {
        case 13:// level
            final int maxLevel = this.levelTable.getMaxLevel();
            if (_value >= maxLevel) {
                _value = maxLevel;
            }
            if (_value > this.properties[13]) {
                setLevel(_value, false, true);
            }
            break;
        case 14:// exp
            // Stored directly rather than through the base class before levelUp consumes it.
            this.properties[idx] = _value;
            this.levelUp(false);
            break;
        default:
            super.applyProperty(idx, _value, bity, extra);
            break;
        }
    }

    @Override
    public final boolean removeItem(ItemHolder item) {
        // True when the base class removes the item; otherwise true only for a StackingEffect
        // whose active id is -1.
        boolean result = true;
        if (!super.removeItem(item)) {
            if (item instanceof StackingEffect) {
                final short activeId = ((StackingEffect)item).getActiveId();
                if (activeId != -1) {
                    result = false;
                }
            } else {
                result = false;
            }
        }
        return result;
    }

    @Override
    protected final void renderLabel(FontBatch fontBatch, TextLabel textLabel, int x, int y, int width, int height, boolean centered, boolean selected) {
        // When entry 3 has an index, selected is replaced by whether the label lacks that style;
        // otherwise the caller's value is kept.
        final IndexEntry info = this.getIndexEntry();
        if (info != null) {
            short i = info.getIndex();
            if (i != -1) {
                selected = !textLabel.isStyle(i);
            }
        }
        super.renderLabel(fontBatch, textLabel, x, y, width, height, centered, selected);
    }

    public final short getCycleCount() {
        return this.cycleCount;
    }

    /**
     * bity true skips subtracting the old-level curve value; handler true sends property
     * notifications for each change.
     */
    private void setLevel(int _value, final boolean bity, final boolean handler) {
        int idx;
        int oldValue = this.properties[13];
        this.properties[13] = _value;
        // Notifies only when the level actually changed.
        if (handler && oldValue != _value) {
            this.onPropertyNotify(13);
        }

        float[] arr2;
        for (idx = 0; idx < this.properties.length; idx++) {
            arr2 = this.levelTable.getCoefficients(idx);
            // Properties whose coefficients are all zero keep their value.
            if (LevelCurveTable.hasNonZero(arr2)) {
                int v1 = LevelCurveTable.evaluate(_value, arr2);
                int v2 = bity ? 0 : LevelCurveTable.evaluate(oldValue, arr2);
                // The delta between the curves is added, not the curve value itself; if the curve
                // gives 100 at level 5 and 120 at level 6, going from 5 to 6 adds 20.
                int z = v1 - v2;
                this.properties[idx] += z;
                // Coefficient 5 caps the result after adding; the cast drops any fraction of the
                // cap.
                if (this.properties[idx] > arr2[5]) {// effect:max
                    this.properties[idx] = (int) arr2[5];
                }
                // Notifies only for properties whose curve delta was non-zero.
                if (handler && z != 0) {
                    this.onPropertyNotify(idx);
                }
            }
        }

        // Assigns rather than adds, so index 0 becomes exactly its cap even when it was above it.
        if (this.properties[0] != this.properties[1]) {// [0,1]
            this.properties[0] = this.properties[1];
            if (handler) {
                this.onPropertyNotify(0);
            }
        }

        if (this.properties[2] != this.properties[3]) {// [2,3]
            this.properties[2] = this.properties[3];
            if (handler) {
                this.onPropertyNotify(2);
            }
        }
    }

    /**
     * Returns the current level when the step at 12 is 0 or the max level is reached, -1 when
     * experience is below the step, and otherwise the new level. Each pass subtracts the step and
     * raises the level by one through setLevel, which may also change the step, since it is
     * re-read every pass. For example, experience 250, step 100 and level 5 give levels 6 and 7
     * with 50 left, and 7 is returned.
     */
    public final int levelUp(final boolean bity) {
        int result;
        if (this.properties[12] == 0) {
            result = this.properties[13];
        } else if (this.properties[13] >= this.levelTable.getMaxLevel()) {
            result = this.properties[13];
        } else {
            result = -1;
            while (this.properties[14] >= this.properties[12]) {
                this.properties[14] -= this.properties[12];// exp-=expup
                result = this.properties[13];
                if (result < this.levelTable.getMaxLevel()) {
                    ++result;
                }
                this.setLevel(result, bity, true);
            }
            if (result != -1) {
                // Flag 2048 and the experience notification are only set when at least one level
                // was gained.
                this.setFlag(2048);
                this.onPropertyNotify(14);
            }
        }
        return result;
    }

    @Override
    public final void onPropertyNotify(int idx) {
        // All property notifications go through GameBridge with kind 1 and the property index.
        GameBridge.getInstance().apply(this, (byte)1, idx);
    }

    public final void writeState(DataOutputStream dataOutputStream) throws IOException {
        // Field order must match readState exactly.
        dataOutputStream.writeShort(this.stateA);
        dataOutputStream.writeShort(this.stateB);
        dataOutputStream.writeShort(this.stateC);
        dataOutputStream.writeShort(this.stateD);
    }

    public final void readState(DataInputStream dataInputStream) throws IOException {
        this.stateA = dataInputStream.readShort();
        this.stateB = dataInputStream.readShort();
        this.stateC = dataInputStream.readShort();
        this.stateD = dataInputStream.readShort();
    }

    public final List<ItemInstance> getEquipmentList() {
        return this.inventory.getEquipment();
    }

    public final ItemInstance[] getPutOnEquipment(byte slot) {
        return this.equipSlots[slot];
    }

    /**
     * Returns the first empty index; if every slot is filled, the index of the lowest score, with
     * ties going to the later slot. Scores {30, 10, 10} give 2, {30, null} gives 1, and an empty
     * row gives 0.
     */
    public final int findReplaceSlot(byte slot) {
        ItemInstance[] arr = this.getPutOnEquipment(slot);
        int max = 0;
        for (int i = 0; i < arr.length; i++) {
            ItemInstance ei = arr[i];
            if (ei == null) {
                max = i;
                break;
            } else {
                if (i == 0) {
                    max = 0;
                } else if (arr[max].getEquipment().getScore() >= ei.getEquipment().getScore()) {
                    max = i;
                }
            }
        }
        return max;
    }

    /**
     * Layout per slot, row by row: an int id, or -1 for empty, followed by the item's own data
     * when present; readEquipment expects the same rows, so gameData.getIds() must match at save
     * and load time.
     */
    public final void writeEquipment(final DataOutputStream dataOutputStream) throws Exception {
        for (int i = 0; i < this.equipSlots.length; i++) {
            for (ItemInstance ei : this.equipSlots[i]) {
                if (ei == null) {
                    dataOutputStream.writeInt(-1);
                } else {
                    dataOutputStream.writeInt(ei.getEquipment().getId());
                    ei.write(dataOutputStream);
                }
            }
        }
    }

    public final void readEquipment(DataInputStream dataInputStream) throws Exception {
        for (int i = 0; i < this.equipSlots.length; i++) {
            for (int j = 0; j < this.equipSlots[i].length; j++) {
                int id = dataInputStream.readInt();
                // An id of -1 leaves that slot entry unchanged.
                if (id != -1) {
                    final EquipmentData sd = this.gameData.getEquipment(id);
                    final ItemInstance equipment = sd.create();
                    equipment.read(dataInputStream);
                    // Template properties are attached after the saved data has been read into the
                    // new instance.
                    sd.attachProperty(equipment);
                    equipSlots[i][j] = equipment;
                }
            }
        }
    }

    public final boolean canHoldGoods(UsableItem goodsData) {
        return this.inventory.hasGoods(goodsData);
    }

    /**
     * Creates count new instances from template id and adds each to the inventory; count 0 or
     * below adds nothing, the add results are ignored and true is always returned.
     */
    public final boolean addEquipment(int id, final int count) {
        final EquipmentData data = (EquipmentData) this.gameData.getEquipments()[id];
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                final ItemInstance equipment = data.create();
                this.addEquipment(equipment);
            }
        }
        return true;
    }

    public final int addEquipment(ItemInstance equipment) {
        return this.inventory.addEquipment(equipment);
    }

    public final boolean dropEquipment(ItemInstance equipment) {
        return this.inventory.removeEquipment(equipment, true);
    }

    public final int putOnEquipment(ItemInstance equipment) {
        return this.inventory.equip(this, equipment);
    }

    public final int putOnEquipment(ItemInstance equipment, int slot) {
        return this.inventory.equip(this, equipment, slot);
    }

    public final int putOffEquipment(ItemInstance equipment) {
        return this.inventory.unequip(this, equipment);
    }

    public final int getEquipmentListCount() {
        return this.inventory.getEquipCount();
    }

    public final boolean addEquipment(ItemInstance equipment, ControlGroup controls, int startSl, int endSl) {
        // Overloads without slIndex and endSI pass 100 for both; the same holds for the other
        // control overloads below.
        return this.inventory.bindEquipment(equipment, controls, startSl, endSl, 100, 100);
    }

    public final boolean addEquipment(ItemInstance equipment, ControlGroup controls, int startSl, int endSl, int slIndex, int endSI) {
        return this.inventory.bindEquipment(equipment, controls, startSl, endSl, slIndex, endSI);
    }

    public final int putOnEquipment(ItemInstance equipment, ListItem listItem, ControlGroup controls, int startSl, int endSl) {
        return this.inventory.equipTo(this, equipment, listItem, controls, startSl, endSl, 100, 100);
    }

    public final int putOnEquipment(ItemInstance equipment, ListItem listItem, ControlGroup controls, int startSl, int endSl, int slIndex, int endSI) {
        return this.inventory.equipTo(this, equipment, listItem, controls, startSl, endSl, slIndex, endSI);
    }

    public final int putOnEquipment(ItemInstance equipment, int slot, ListItem listItem, ControlGroup controls, int startSl, int endSl) {
        return this.inventory.equipAt(this, equipment, slot, listItem, controls, startSl, endSl, 100, 100);
    }

    public final int putOnEquipment(ItemInstance equipment, int slot, ListItem listItem, ControlGroup controls, int startSl, int endSl, int slIndex, int endSI) {
        return this.inventory.equipAt(this, equipment, slot, listItem, controls, startSl, endSl, slIndex, endSI);
    }

    public final boolean putOffEquipment(ItemInstance equipment, ControlGroup controls, int startSl, int endSl) {
        return this.inventory.unequipWithControl(this, equipment, controls, startSl, endSl, 100, 100);
    }

    public final boolean putOffEquipment(ItemInstance equipment, ControlGroup controls, int startSl, int endSl, int slIndex, int endSI) {
        return this.inventory.unequipWithControl(this, equipment, controls, startSl, endSl, slIndex, endSI);
    }

    public final void dropEquipment(ItemInstance equipment, ListItem listItem) {
        this.inventory.unbindEquipment(equipment, true, listItem);
    }

    public final void showEquipmentUI(ControlGroup controls, int startSl, int endSl) {
        // Passes slot -1 where the slot overloads pass the chosen slot.
        this.inventory.refreshEquipmentControls((byte)-1, controls, startSl, endSl, 100, 100);
    }

    public final void showEquipmentUI(ControlGroup controls, int startSl, int endSl, int slIndex, int endSI) {
        this.inventory.refreshEquipmentControls((byte)-1, controls, startSl, endSl, slIndex, endSI);
    }

    public final void showEquipmentUI(byte slot, ControlGroup controls, int startSl, int endSl) {
        this.inventory.refreshEquipmentControls(slot, controls, startSl, endSl, 100, 100);
    }

    public final void showEquipmentUI(byte slot, ControlGroup controls, int startSl, int endSl, int slIndex, int endSI) {
        this.inventory.refreshEquipmentControls(slot, controls, startSl, endSl, slIndex, endSI);
    }

    public final void resetEquipmentUI(ControlGroup controls, int startSl, int endSl) {
        this.inventory.sortEquipmentControls((byte)-1, controls, startSl, endSl, 100, 100, true);
    }

    public final void resetEquipmentUI(ControlGroup controls, int startSl, int endSl, int slIndex, int endSI) {
        this.inventory.sortEquipmentControls((byte)-1, controls, startSl, endSl, slIndex, endSI, true);
    }

    public final void resetEquipmentUI(ControlGroup controls, int startSl, int endSl, int slIndex, int endSI, boolean ref) {
        this.inventory.sortEquipmentControls((byte)-1, controls, startSl, endSl, slIndex, endSI, ref);
    }

    public final void resetEquipmentUI(byte slot, ControlGroup controls, int startSl, int endSl) {
        this.inventory.sortEquipmentControls(slot, controls, startSl, endSl, 100, 100, true);
    }

    public final void resetEquipmentUI(byte slot, ControlGroup controls, int startSl, int endSl, int slIndex, int endSI) {
        this.inventory.sortEquipmentControls(slot, controls, startSl, endSl, slIndex, endSI, true);
    }

    public final void resetEquipmentUI(byte slot, ControlGroup controls, int startSl, int endSl, int slIndex, int endSI, boolean ref) {
        this.inventory.sortEquipmentControls(slot, controls, startSl, endSl, slIndex, endSI, ref);
    }

    public final void sortEquipment(String callbackName, final boolean sortOrder) {
        // The comparator is looked up by name in the callback registry and passed on unchanged.
        final TargetFilter callback = GameBridge.getInstance().getCallbackRegistry().comparatorHandler(callbackName);
        this.inventory.sortEquipment(callback, sortOrder);
    }

    public final void sortGoods(String callbackName, final boolean sortOrder) {
        final PairMatcher callback = GameBridge.getInstance().getCallbackRegistry().intHandler(callbackName);
        this.inventory.sortGoods(callback, sortOrder);
    }

    public final boolean addGoods(int goodsId, int goodsCount) {
        UsableItem goods = (UsableItem)gameData.getGoodsDatas()[goodsId];
        return this.addGoods(goods, goodsCount);
    }

    public final boolean addGoods(UsableItem goods, int goodsCount) {
        // Positive counts add, negative counts remove the absolute amount and zero does nothing;
        // true is always returned.
        if (goodsCount > 0) {
            this.inventory.addGoods(goods, goodsCount);
        } else if (goodsCount < 0) {
            this.dropGoods(goods, -goodsCount);
        }
        return true;
    }

    public final void dropGoods(UsableItem goods, int goodsCount) {
        this.inventory.removeGoods(goods, goodsCount);
    }

    public final int useGoods(SpriteActor user, UsableItem goods, int index) {
        return this.inventory.consumeGoods(user, goods, index);
    }

    public final int getGoodsCount() {
        return this.inventory.getGoodsCount();
    }

    public final List<UsableItem> getGoodsList() {
        return this.inventory.getGoods();
    }

    public final boolean addGoods(UsableItem goods, int goodsCount, ControlGroup controls, int startSl, int endSl) {
        return this.inventory.addGoodsToControl(goods, goodsCount, controls, startSl, endSl, 100, 100);
    }

    public final boolean addGoods(UsableItem goods, int goodsCount, ControlGroup controls, int startSl, int endSl, int slIndex, int endSI) {
        return this.inventory.addGoodsToControl(goods, goodsCount, controls, startSl, endSl, slIndex, endSI);
    }

    public final boolean useGoods(SpriteActor user, UsableItem goods, int index, ListItem listItem, short useMode) {
        return this.inventory.consumeGoodsToControl(user, goods, index, listItem, useMode);
    }

    public final void dropGoods(UsableItem goods, int count, ListItem listItem, short useMode) {
        this.inventory.refreshGoodsControl(goods, count, listItem, useMode);
    }

    public final void showGoodsUI(ControlGroup controls, int startSl, int endSl, short useMode) {
        // Integer.MIN_VALUE and Integer.MAX_VALUE are passed in place of itemTypeIndex and
        // itemType by the overloads that lack them.
        this.inventory.refreshGoodsList(controls, startSl, endSl, 100, 100, useMode, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    public final void showGoodsUI(ControlGroup controls, int startSl, int endSl, int slIndex, int endSI, short useMode) {
        this.inventory.refreshGoodsList(controls, startSl, endSl, slIndex, endSI, useMode, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    public final void showGoodsUI(ControlGroup controls, int startSl, int endSl, int slIndex, int endSI, short useMode, int itemTypeIndex, int itemType) {
        this.inventory.refreshGoodsList(controls, startSl, endSl, slIndex, endSI, useMode, itemTypeIndex, itemType);
    }

    public final void refreshGoodsUI(ControlGroup controls, int startSl, int endSl, short useMode) {
        this.inventory.refreshGoodsListFull(controls, startSl, endSl, 100, 100, useMode, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    public final void refreshGoodsUI(ControlGroup controls, int startSl, int endSl, int slIndex, int endSI, short useMode) {
        this.inventory.refreshGoodsListFull(controls, startSl, endSl, slIndex, endSI, useMode, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    public final void refreshGoodsUI(ControlGroup controls, int startSl, int endSl, int slIndex, int endSI, short useMode, int itemTypeIndex, int itemType) {
        this.inventory.refreshGoodsListFull(controls, startSl, endSl, slIndex, endSI, useMode, itemTypeIndex, itemType);
    }

    public final void resetGoodsUI(ControlGroup controls, int startSl, int endSl, short useMode) {
        this.inventory.sortGoodsControls(controls, startSl, endSl, 100, 100, useMode, true, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    public final void resetGoodsUI(ControlGroup controls, int startSl, int endSl, int slIndex, int endSI, short useMode) {
        this.inventory.sortGoodsControls(controls, startSl, endSl, slIndex, endSI, useMode, true, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    public final void resetGoodsUI(ControlGroup controls, int startSl, int endSl, int slIndex, int endSI, short useMode, boolean mode) {
        this.inventory.sortGoodsControls(controls, startSl, endSl, slIndex, endSI, useMode, mode, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    public final void resetGoodsUI(ControlGroup controls, int startSl, int endSl, int slIndex, int endSI, short useMode, boolean mode, int itemTypeIndex, int itemType) {
        this.inventory.sortGoodsControls(controls, startSl, endSl, slIndex, endSI, useMode, mode, itemTypeIndex, itemType);
    }

    //碎片组装
    public final BaseItem autoComposition(BaseItem itemData) {
        return this.inventory.compose(itemData);
    }

    //装备分解
    public final PartElement[] decompostition(BaseItem equip, int outCount) {
        return this.inventory.decompose(this, equip, outCount);
    }

    @Override
    public final byte[][] getStateTable() {
        return null;
    }

    @Override
    public final void applyTarget(int factorOffset, int count, int attackKey) {
        short keysIn = -1;
        short[] rangesI = null;
        short[] boundsI = null;

        EffectTable effectTable = null;
        if (attackKey != -1) {
            if (this.checkFlag(64)) {
                effectTable = this.gameData.getAnimation(attackKey);
            }
        }
        switch (factorOffset) {
        case 0:
            if (count < 0) {
                if (effectTable != null) {
                    keysIn = effectTable.getEntry(0).getIndex();
                    rangesI = effectTable.getRanges(0);
                    boundsI = effectTable.getBounds(0);
                }
                // Position comes from baseInfo[7] and the sum of baseInfo[8] and baseInfo[20],
                // cast to short.
                this.startLabel(count, keysIn, this.baseInfo[7], (short)(this.baseInfo[8] + this.baseInfo[20]), rangesI, boundsI);
            } else if (count > 0) {
                if (effectTable != null) {
                    keysIn = effectTable.getEntry(1).getIndex();
                    rangesI = effectTable.getRanges(1);
                    boundsI = effectTable.getBounds(1);
                }
                this.startLabel(count, keysIn, this.baseInfo[7], (short)(this.baseInfo[8] + this.baseInfo[20]), rangesI, boundsI);
            }
            break;
        case 2:
            if (effectTable != null) {
                keysIn = effectTable.getEntry(4).getIndex();
                rangesI = effectTable.getRanges(4);
                boundsI = effectTable.getBounds(4);
            }
            this.startLabel(count, keysIn, rangesI, boundsI);
            break;
        case 16:
            if (effectTable != null) {
                keysIn = effectTable.getEntry(5).getIndex();
                rangesI = effectTable.getRanges(5);
                boundsI = effectTable.getBounds(5);
            }
            this.startLabel(count, keysIn, rangesI, boundsI);
            break;
        case 33:
            if (count < 0) {
                if (effectTable != null) {
                    keysIn = effectTable.getEntry(6).getIndex();
                    rangesI = effectTable.getRanges(6);
                    boundsI = effectTable.getBounds(6);
                }
                this.startLabel(count, keysIn, this.baseInfo[7], (short)(this.baseInfo[8] + this.baseInfo[20]), rangesI, boundsI);
            } else if (count > 0) {
                if (effectTable != null) {
                    keysIn = effectTable.getEntry(7).getIndex();
                    rangesI = effectTable.getRanges(7);
                    boundsI = effectTable.getBounds(7);
                }
                // A positive count with offset 33 uses the overload without a position, unlike the
                // negative case.
                this.startLabel(count, keysIn, rangesI, boundsI);
            }
            break;
        }
    }

    @Override
    public final Object clone() { return null; }

    @Override
    public final void copyNameFrom(final SpriteActor spriteActor) { }

}

// ProgressTracker
