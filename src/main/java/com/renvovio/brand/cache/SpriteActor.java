/*
 * Runs one scripted, animated map actor: its state and facing pick a frame through per-set tables,
 * it moves over a tile map while keeping its map mark in step, and it deals and takes hits that
 * change an int stat array, a shield and timed buff and skill-effect slots. Position, state,
 * facing, frame, flags and offsets live in the short array baseInfo, combat values in properties,
 * and script values in customData and unifiedCustomData. Hits do not call setState: receiveHit and
 * applyDamage queue a state in pendingState and beginFrame applies it. Collision probes leave the
 * blocking rectangle in the static sharedBox, which tryStep then reads to snap the actor. The
 * touch, collision and base rectangle getters all return the actor's one reused tempBox, so each
 * call overwrites the previous result.
 */
package com.renvovio.brand.cache;

import com.renvovio.black.sparsecollections.IntSparseArray;
import com.renvovio.black.platform.FontAsset;
import com.renvovio.black.platform.FontBatch;
import com.renvovio.black.platform.TextFont;
import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.debug.DebugFlags;
import com.renvovio.brand.script.ScriptProgram;
import com.renvovio.brand.Mlql.item.AttributeCurve;
import com.renvovio.brand.Mlql.item.EffectTable;
import com.renvovio.brand.Mlql.item.GameData;
import com.renvovio.brand.Mlql.item.ItemTemplate;
import com.renvovio.brand.Mlql.item.SkillTemplate;
import com.renvovio.brand.Mlql.item.TextLabel;
import com.renvovio.brand.scene2.ElementGroup;
import com.renvovio.brand.scene.level.Camera;
import com.renvovio.brand.animation.data.FrameData;
import com.renvovio.brand.scene.ObjectWorld;
import com.renvovio.brand.scene.SceneController;
import com.renvovio.brand.Mlql.script.ScriptContext;
import com.renvovio.brand.Mlql.script.ScriptTrigger;
import com.renvovio.brand.animation.sprite.Frame;
import com.renvovio.brand.animation.sprite.FrameBox;
import com.renvovio.brand.animation.sprite.FrameListener;
import com.renvovio.brand.animation.sprite.SpriteAnimation;
import com.renvovio.brand.animation.sprite.SequencePlayer;
import com.renvovio.brand.animation.sprite.Sprite;
import com.renvovio.brand.animation.sprite.SoundBank;
import com.renvovio.brand.sprite2.SpriteFrame;
import com.renvovio.brand.script3.ScriptOps;
import com.renvovio.core.view.entity.Container;
import com.renvovio.core.view.entity.Entity;
import com.renvovio.G3H.control.Control;
import com.renvovio.G3H.control.ItemState;
import com.renvovio.G3H.control.MouseInfo;
import com.renvovio.gui.util.GeometryUtil;
import com.renvovio.common.util.geom.Bounds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Subclasses supply clone() and getStateTable(); the clone(short, short, boolean) overload below
 * takes its copy from world.acquireObject instead.
 */
public abstract class SpriteActor extends ScriptContext implements Container, PropertySource,
        SkillEffectFactory, FrameListener, Cloneable {
    public static final byte[] BASE_INFO_KEYS = {18, 19, 9, 2, 13, 11, 7, 8, 20, 14, 15, 16, 21, 22, 23};
    /**
     * Scratch rectangle shared by every actor. resolveStep resets it to one tile, probeObstacle
     * and probeCollision leave the blocking rectangle in it, and tryStep reads it to snap posY;
     * isInsideMap overwrites it with the map bounds, so its content only means something right
     * after the probe that wrote it.
     */
    private static FrameBox sharedBox = new FrameBox();
    /**
     * Copy of the moving actor's collision box that probeCollision tests the other actors' boxes
     * against; static like sharedBox.
     */
    private static Bounds probeRect = new FrameBox();
    /**
     * One placement callback shared by all actors, handed only to particles added with follow set.
     */
    private static Entity.Placement particleCallback = new EffectApplyCallback();
    /**
     * Amount the latest type 4 hit added to property 33; getStat(16) reports it and tick zeroes
     * it.
     */
    private int shieldGain;
    private ElementGroup particles;
    /**
     * Values of baseInfo[10] that canTarget refuses as attackers of this actor; null or empty
     * means no exclusion.
     */
    public List<Short> excludedIds;
    /**
     * Damage reflected back onto this actor as an attacker, summed in the target's applyDamage,
     * reported by getStat(11) and zeroed in beginFrame.
     */
    private int reflectedDamage;
    /**
     * 28 shorts holding most per-actor state: 7 and 8 the position, 9 the state, 10 the frame set,
     * 11 the frame index, 12 the group, 14 the facing, 15 the speed, 16 the move direction, 17 a
     * linked world, 18 and 19 the flag halves, 20 the offset added to y when drawing, 25 and 26
     * the extra-flag halves, 27 the effect table id. setBaseInfo and getStatValue expose some of
     * them under shifted indices.
     */
    public short[] baseInfo;
    /**
     * Offset from the hurt rectangle's centre to the attack area's centre at the last damaging
     * hit; tick resets both offsets to 32767 on every call, so that value means no hit since then.
     */
    private short hitOffsetX;
    /**
     * Kind of the last skill that reached applyDamage; tick clears it.
     */
    private short lastHitType;
    private String nameText;
    private List<SkillEffect> skillSlots;
    private ScriptProgram behavior;
    /**
     * The four notify shorts form two 32-bit masks split into 16-bit halves: a set bit suppresses
     * onPropertyNotify for that property index, indices 0-31 in notifyMaskLow/High and 32 and up
     * in the Ext pair.
     */
    protected short notifyMaskExtHigh;
    private short attackValue;
    /**
     * Maps an actor to the replacement getReplaceActor returns for it; created on first use.
     */
    private HashMap<SpriteActor, SpriteActor> replacedActors;
    private int healAmount;
    /**
     * Largest hit-stop tick count received; updateHitStop only raises it and decrementHitStop
     * lowers it by one, never below 0.
     */
    private short hitStop;
    /**
     * Damage this actor dealt to targets carrying flag 65536, zeroed in beginFrame.
     */
    private int damageDealt;
    /**
     * Result of the last move: the low bits hold the step result (1 when the move went through, 2
     * at a map, limit or camera edge, 4 from resolveStep, or what getPassability gave) and a side
     * bit 16, 32, 64 or 128 is added from the direction. beginFrame and tryStep start it at 9,
     * moveStep at 1.
     */
    private int stateCode;
    /**
     * Set by tryStep from Camera.checkMove (0 counts as landed) and by the probes (0 on a hit, 2
     * when standing over an actor box with even flags); moveStep passes landState == 2 as the
     * standing argument of resolveStep.
     */
    private byte landState;
    private short nameOffsetY;
    protected short notifyMaskHigh;
    /**
     * Group byte per state; setState keeps the running animation when the old and new state share
     * a group.
     */
    private byte[] stateGroups;
    private byte tintTicks;
    /**
     * Script values that buff and skill curves rewrite through ScriptOps.evaluateOp, indexed by
     * AttributeCurve.attributeId.
     */
    public int[] unifiedCustomData;
    private int tintColor;
    private boolean pathFinished;
    private ObjectWorld world;
    /**
     * Steps left in the scale tween started by setScaleTween; updateAnimator counts it down.
     */
    private short tweenTicks;
    /**
     * Ten number labels that initLabels creates only for actors with flag 64; while null,
     * startLabel and renderLabels do nothing.
     */
    private TextLabel[] labels;
    private ItemTemplate itemTemplate;
    private short itemIndex;
    private boolean itemOverrides;
    private short previousState;
    private Control control;
    private FrameData frameData;
    /**
     * Signed state passed to the last accepted setState; transferWorld resets it and previousState
     * to -1.
     */
    private short requestedState;
    private int controlOffsetX;
    private int drainedMana;
    private int controlOffsetY;
    /**
     * Frame index per state and facing, stateFrames[state][facing]; applyState reads it to set
     * baseInfo[11].
     */
    private short[][] stateFrames;
    /**
     * Index into the current path's delta arrays; advancePath steps it before reading, so index 0
     * is only the starting point.
     */
    private int frameStep;
    private short moveDeltaY;
    private int dotDamage;
    public int[] customData;
    /**
     * Values per key-frame id that getIndex returns; created on first use, and storing 0 removes
     * the entry.
     */
    private IntSparseArray frameDelays;
    private Object tag;
    private short hitOffsetY;
    private ScriptTrigger clickHandler;
    /**
     * Flag word per state: flag 1 makes setState refuse the state, and hasCurrentStateFlag tests
     * flags 2, 4, 8 and 16 for hit reactions.
     */
    private short[] stateFlags;
    private IntSparseArray replaceColorsExtra;
    /**
     * Power of a single step as read by moveStep; moveToward and applyMoveCommand set it, the
     * latter restoring the old value afterwards.
     */
    private short tempPower;
    private boolean selected;
    private short moveDeltaX;
    /**
     * Combat values: the clamp methods keep index 0 within 0..properties[1] and index 2 within
     * 0..properties[3], index 33 is the shield damage drains first, and many others are
     * basis-point rates out of 10000.
     */
    public int[] properties;
    /**
     * Original sheet id of each sprite part that remapColors changed, so later remaps start from
     * the original id rather than the replaced one.
     */
    private HashMap<SpriteFrame, Short> replaceCache;
    private byte nameFontSize;
    private short nameOffsetX;
    private CountListener hitCountListener;
    protected short notifyMaskExtLow;
    private int lastDamage;
    private Sprite sprite;
    private int nameColor;
    private byte nameFontType;
    private List<Slot> buffs;
    /**
     * One flag per sprite frame, set once remapColors has handled that frame and cleared whenever
     * a new mapping is added.
     */
    private boolean[] replaceDone;
    private IntSparseArray replaceColors;
    protected short notifyMaskLow;
    /**
     * Labels currently showing; the actor sits in the world overlay list while this is above 0.
     */
    private short activeLabelCount = 0;
    /**
     * Effect id set on the batch before every draw; restoreRenderState resets the batch to -1 but
     * keeps this field.
     */
    private int renderEffect = -1;
    /**
     * scaleX and scaleY are the tween targets, currentScaleX and currentScaleY the values drawn,
     * and the step fields the change per update.
     */
    private float scaleX = 1.0F;
    private float scaleY = 1.0F;
    private float currentScaleX = 1.0F;
    private float currentScaleY = 1.0F;
    private float scaleStepX = 0.0F;
    private float scaleStepY = 0.0F;
    private SceneController stage;
    public short listIndex;
    /**
     * The single rectangle that the touch, collision and base-rect getters copy into and return.
     */
    private FrameBox tempBox;
    /**
     * Plays this actor's own sprite; the ItemState players passed to create are separate players.
     */
    private SequencePlayer animator;
    protected GameData gameData;
    /**
     * State queued by hits, -1 for none; beginFrame applies and clears it.
     */
    private short pendingState;
    private boolean disposed;
    /**
     * Last mouse type onMouse accepted; it starts at 1, and a type 2 event is only taken while it
     * is 0 or 2.
     */
    private byte mouseState;

    /**
     * The stage must be non-null, since its animation bank feeds the animator here and its tables
     * are read later. listIndex and pendingState start at -1.
     */
    protected SpriteActor(SceneController stage) {
        this.stage = stage;
        listIndex = -1;
        tempBox = new FrameBox();
        animator = new SequencePlayer(stage.getAnimations());
        gameData = GameBridge.getInstance().getGameDataAddin();
        pendingState = -1;
        disposed = false;
        mouseState = 1;
    }

    protected final SceneController getStage() {
        return stage;
    }

    @Override
    public final SoundBank getSequence() {
        return stage != null ? stage.getAnimations() : null;
    }

    /**
     * Takes a new record and, when baseInfo[10] is not -1, reloads the state tables and behaviour
     * for that frame set; posX, posY and depth are then reset from the record.
     */
    public void loadData(short[] info, int[] customData, int[] unifiedData) throws Exception {
        listIndex = -1;
        // A record shorter than 28 is copied into baseInfo (a fresh 28-slot array if there is none
        // yet), so slots past its length keep earlier values or 0; exactly 28 makes baseInfo the
        // caller's array itself, so later writes show up there; a longer record leaves baseInfo as
        // it was.
        if (info.length < 28) {
            if (baseInfo == null) {
                baseInfo = new short[28];
            }
            System.arraycopy(info, 0, baseInfo, 0, info.length);
        } else if (info.length == 28) {
            baseInfo = info;
        }
        // Only when both arrays exist with different lengths is the overlapping prefix copied;
        // with equal lengths or a null on either side the field simply takes the passed reference,
        // which may be null. unifiedCustomData follows the same rule below.
        if (this.customData != null && customData != null && customData.length != this.customData.length) {
            System.arraycopy(customData, 0, this.customData, 0, Math.min(customData.length, this.customData.length));
        } else {
            this.customData = customData;
        }
        if (unifiedCustomData != null && unifiedData != null && unifiedData.length != unifiedCustomData.length) {
            System.arraycopy(unifiedData, 0, unifiedCustomData, 0, Math.min(unifiedData.length, unifiedCustomData.length));
        } else {
            unifiedCustomData = unifiedData;
        }
        short frameSet = baseInfo[10];
        // The tables must be in place before applyState(true), which indexes stateFrames with the
        // current state and facing to choose the frame.
        if (frameSet != -1) {
            stateGroups = stage.getFrameFlags(frameSet);
            stateFlags = stage.getFrameOffsets(frameSet);
            stateFrames = stage.getFrameData((int) frameSet);
            behavior = stage.getRenderer().load(frameSet);
            applyState(true);
        }
        // The offset is cleared before the targets are read, so depth always starts at 0
        // here.
        fadeOut();
        posX = baseInfo[7];
        posY = baseInfo[8];
        depth = baseInfo[20];
    }

    /**
     * Also clears baseInfo[20], the offset that render, the rectangle getters and addTipsText add
     * to y.
     */
    @Override
    public final void fadeOut() {
        super.fadeOut();
        baseInfo[20] = 0;
    }

    /**
     * Creates the label pool only for actors with flag 64, the same flag applyTarget needs before
     * it shows labels.
     */
    public final void initLabels() {
        if (checkFlag(64)) {
            labels = new TextLabel[10];
            for (int i = 0; i < 10; i++) {
                labels[i] = new TextLabel();
            }
        }
    }

    /**
     * Reloads only when there is no sprite or it is empty, and then always from baseInfo[10], not
     * from an id set by setAnimationId.
     */
    public final void refreshSprite() {
        if (sprite == null || sprite.isEmpty()) {
            reloadSprite();
        }
    }

    public final void reloadSprite() {
        sprite = loadSprite(baseInfo[10]);
    }

    /**
     * Runs the whole behaviour program once with runAll; tick runs it with runWithJumps on every
     * call instead.
     */
    public final void attachBehavior() {
        if (behavior != null) {
            behavior.runAll(this);
        }
    }

    /**
     * Properties 0 to 3 and 33 are rewritten through getValue only when the template adds to the
     * actor's values; in override mode they stay as stored and getValue applies the template on
     * every read.
     */
    public final void setItemTemplate(ItemTemplate itemTemplate, short itemIndex, boolean itemOverrides) {
        this.itemTemplate = itemTemplate;
        this.itemIndex = itemIndex;
        this.itemOverrides = itemOverrides;
        if (this.itemTemplate != null && !itemOverrides) {
            properties[1] = getValue(1);
            properties[0] = getValue(0);
            properties[3] = getValue(3);
            properties[2] = getValue(2);
            properties[33] = getValue(33);
        }
    }

    /**
     * Combines the stored property with the item template. Override mode: entries that hasProperty
     * marks are basis-point multipliers (5000 * 12000 / 10000 = 6000) and others replace the
     * value. Additive mode: marked entries add a basis-point share (5000 + 5000 * 2000 / 10000 =
     * 6000) and others add a flat amount. Marked indices 24 and 25 come back unchanged;
     * applyDamage reads their template part with getRawValue.
     */
    @Override
    public final int getValue(int index) {
        int value = properties[index];
        if (itemTemplate != null) {
            if (itemOverrides) {
                if (itemTemplate.hasProperty(index)) {
                    if (index != 24 && index != 25) {
                        value = value * itemTemplate.getProperty(index, itemIndex) / 10000;
                    }
                } else {
                    value = itemTemplate.getProperty(index, itemIndex);
                }
            } else if (itemTemplate.hasProperty(index)) {
                if (index != 24 && index != 25) {
                    value += itemTemplate.getProperty(index, itemIndex) * value / 10000;
                }
            } else {
                value += itemTemplate.getProperty(index, itemIndex);
            }
        }
        return value;
    }

    /**
     * Without an item template these report false and 0, so such an attacker adds no armour cut in
     * applyDamage.
     */
    @Override
    public final boolean hasProperty(int index) {
        return itemTemplate != null ? itemTemplate.hasProperty(index) : false;
    }

    @Override
    public final int getRawValue(int index) {
        return itemTemplate != null ? itemTemplate.getProperty(index, itemIndex) : 0;
    }

    public void setName(String name, long color, byte fontSize, short offsetX, short offsetY) {
        setName(name, color, (byte) 0, fontSize, offsetX, offsetY);
    }

    /**
     * A null name removes it, and render only draws text while nameText is set. The long colour is
     * cut to its low 32 bits.
     */
    public void setName(String name, long color, byte fontType, byte fontSize, short offsetX, short offsetY) {
        if (name == null) {
            nameText = null;
        } else {
            nameText = ScriptOps.expandPlayerName(name);
        }
        nameColor = (int) color;
        nameFontType = fontType;
        nameFontSize = fontSize;
        nameOffsetX = offsetX;
        nameOffsetY = offsetY;
    }

    /**
     * The offsets shift the control from the spot render centres it on each frame.
     */
    public void setControl(Control control, int offsetX, int offsetY) {
        this.control = control;
        this.controlOffsetX = offsetX;
        this.controlOffsetY = offsetY;
    }

    public Control getControl() {
        return control;
    }

    /**
     * Detaches the control from its parent before disposing it, so the control must still have a
     * parent here.
     */
    public void removeControl() {
        if (control != null) {
            control.getParent().removeControl(control, true);
            control.dispose();
            control = null;
        }
    }

    public void addTipsText(String text, long color, long borderColor, byte fontSize, short offsetX, short offsetY,
            short speed, short life) {
        addTipsText(text, color, borderColor, (byte) 0, fontSize, offsetX, offsetY, speed, life);
    }

    /**
     * The effect starts at the actor's map point plus the same depth offset render draws with.
     */
    public void addTipsText(String text, long color, long borderColor, byte fontType, byte fontSize, short offsetX,
            short offsetY, short speed, short life) {
        stage.getEventBus().addEffect(baseInfo[7], baseInfo[8] + baseInfo[20], text, color, borderColor, fontType,
                fontSize, offsetX, offsetY, speed, life);
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    /**
     * From scale 1.0 to 2.0 over 4 ticks the step is 0.25: current values restart at the old
     * targets, scaleX and scaleY take the new targets, and updateAnimator adds the step per update
     * until tweenTicks runs out, then snaps to the targets. With ticks 0 the float step is
     * infinite or NaN, but tweenTicks is 0, so the next update snaps straight to the targets.
     */
    public final void setScaleTween(float targetScaleX, float targetScaleY, short ticks) {
        scaleStepX = (targetScaleX - scaleX) / ticks;
        scaleStepY = (targetScaleY - scaleY) / ticks;
        currentScaleX = scaleX;
        currentScaleY = scaleY;
        scaleX = targetScaleX;
        scaleY = targetScaleY;
        tweenTicks = ticks;
    }

    /**
     * Keeps the longer of the current and the new hit stop; attackArea and attackTarget call it on
     * both the attacker and the target.
     */
    private void updateHitStop(short ticks) {
        if (ticks > hitStop) {
            hitStop = ticks;
        }
    }

    public final short getHitStop() {
        return hitStop;
    }

    public final void decrementHitStop() {
        if (hitStop > 0) {
            hitStop--;
        }
    }

    /**
     * Facing shares moveStep's direction numbering (applyMoveCommand moves along the facing), so 3
     * is the +x facing; render and drawStateFrame flip the sprite for it.
     */
    @Override
    public final boolean isFlipped() {
        return baseInfo[14] == 3;
    }

    /**
     * Swaps the sprite and state tables to the given id without touching baseInfo[10]. Active
     * colour remapping restarts: mappings are cleared and replaceDone is sized to the new frame
     * count, or refilled with false when the new sprite has no frames. The animator is reset, but
     * baseInfo[11] keeps its value until the next applyState.
     */
    public final void setAnimationId(short id) {
        sprite = loadSprite(id);
        if (replaceColors != null) {
            replaceColors.clear();
            if (replaceColorsExtra != null) {
                replaceColorsExtra.clear();
            }
            if (sprite != null && sprite.getFrames() != null) {
                replaceDone = new boolean[sprite.getFrames().length];
            } else {
                Arrays.fill(replaceDone, false);
            }
        }
        stateGroups = stage.getFrameFlags(id);
        stateFlags = stage.getFrameOffsets(id);
        stateFrames = stage.getFrameData((int) id);
        animator.reset();
    }

    public final Sprite getSprite() {
        return sprite;
    }

    /**
     * Id -1 gives null. A track of kind 1 also passes its resource to this actor's animator
     * through setSource, which happens too when create loads the base sprite.
     */
    private final Sprite loadSprite(short id) {
        Sprite loaded;
        if (id != -1) {
            loaded = stage.getAnimations().getTracks()[id];
            if (loaded != null && loaded.getKind() == 1) {
                animator.setSource(loaded.getResource());
            }
        } else {
            loaded = null;
        }
        return loaded;
    }

    /**
     * Writes baseInfo under the numbering getStatValue reads: 2 directly; 7 and 8 the position,
     * clamped to 0..map size inclusive; 9 the state through setState; 14 a facing mode 0-6 through
     * setFacing; 15 the speed, copied to tempPower too; 16 a move direction 0-3; 20 and 21 a
     * screen-relative x or y; 22 the depth offset; 23 to 26 slots 21, 22, 23 and 27. Other indices
     * are ignored.
     */
    public void setBaseInfo(int index, short value) {
        short clamped = 0;
        switch (index) {
            case 2:
                baseInfo[index] = value;
                break;
            case 7:
                {
                    Camera map = world.getCamera();
                    if (value < 0) {
                        value = 0;
                    } else if (value > map.getMapWidth()) {
                        value = (short) map.getMapWidth();
                    }
                    // The mark at the old position is cleared before the coordinate changes,
                    // because clearMapMark finds it through the current baseInfo position.
                    clearMapMark();
                    baseInfo[index] = value;
                    break;
                }
            case 8:
                {
                    Camera map = world.getCamera();
                    // clamped starts at 0, so a negative y is stored as 0 without a branch of its
                    // own.
                    if (value >= 0) {
                        if (value > map.getMapHeight()) {
                            clamped = (short) map.getMapHeight();
                        } else {
                            clamped = value;
                        }
                    }
                    clearMapMark();
                    baseInfo[index] = clamped;
                    break;
                }
            case 9:
                if (value >= 0 && value < stateFrames.length) {
                    setState(value);
                }
                break;
            case 14:
                if (value >= 0 && value <= 6) {
                    setFacing((byte) value, false);
                }
                break;
            case 15:
                this.tempPower = value;
                baseInfo[15] = value;
                break;
            case 16:
                if (value >= 0 && value < 4) {
                    setMoveDirection((byte) value);
                }
                break;
            case 20:
                world.getCamera().clearMark(baseInfo[7], baseInfo[8]);
                // The camera x turns the screen-relative value into a map x: camera x 100 and
                // value 205 give 305, which setPositionClamped then keeps inside the map.
                setPositionClamped((int) (short) (Camera.getX() + value), (int) baseInfo[8]);
                break;
            case 21:
                world.getCamera().clearMark(baseInfo[7], baseInfo[8]);
                setPositionClamped((int) baseInfo[7], (int) (short) (Camera.getY() + value));
                break;
            case 22:
                {
                    // Only zero or negative offsets are kept; a positive value stores clamped,
                    // which is still 0 at this point.
                    short offset = value <= 0 ? value : clamped;
                    baseInfo[20] = offset;
                    break;
                }
            case 23:
                baseInfo[21] = value;
                break;
            case 24:
                baseInfo[22] = value;
                break;
            case 25:
                baseInfo[23] = value;
                break;
            case 26:
                baseInfo[27] = value;
                break;
            default:
                break;
        }
    }

    /**
     * Reads through getStatValue group 0, so the old value uses the numbering setBaseInfo writes;
     * index 20, for example, reads the screen x and writes it back moved by value. Indices
     * setBaseInfo ignores stay unchanged.
     */
    public void addBaseInfo(int index, short value) {
        setBaseInfo(index, (short) (getStatValue(0, index) + value));
    }

    /**
     * Writes one property. For 0, 2, 16 and 33 onStatChanged first sees the change from the old
     * value when notify is set, and writing 0 to 3 clamps the current values against their maxima,
     * so lowering properties[1] below properties[0] lowers properties[0] too. onPropertyNotify
     * then runs unless the index's bit is set in the notify masks.
     */
    public void applyProperty(int index, int value, boolean notify, int source) {
        int notifyChange = 1;
        int previous = properties[index];
        switch (index) {
            case 0:
                if (notify) {
                    onStatChanged(index, value - previous, source);
                }
                properties[index] = value;
                clampHp();
                break;
            case 1:
                properties[index] = value;
                clampHp();
                break;
            case 2:
                if (notify) {
                    onStatChanged(index, value - previous, source);
                }
                properties[index] = value;
                clampMp();
                break;
            case 3:
                properties[index] = value;
                clampMp();
                break;
            case 16:
            case 33:
                if (notify) {
                    onStatChanged(index, value - previous, source);
                }
                properties[index] = value;
                break;
            default:
                properties[index] = value;
                break;
        }
        // Rebuilds the 32-bit mask from its halves; the low half is masked to 16 bits because
        // shorts sign-extend. For index 18 the test bit is 1 << 18, which falls in bit 2 of
        // notifyMaskHigh.
        if (index < 32) {
            if (((1 << index & (notifyMaskLow & 0xffff | 0 | notifyMaskHigh << 16 & ~0xffff)) != 0 ? 1 : 0) != 0) {
                notifyChange = 0;
            }
        } else if (((1 << index - 32 & (notifyMaskExtLow & 0xffff | 0 | notifyMaskExtHigh << 16 & ~0xffff)) != 0 ? 1 : 0) != 0) {
            notifyChange = 0;
        }
        if (notifyChange != 0) {
            onPropertyNotify(index);
        }
    }

    /**
     * Kinds 1, 2 and 3 set properties 0, 2 and 16 with notification and baseInfo[27] as the
     * source; getStat reads the same three back under the same kinds.
     */
    public final void setPropertyKind(int kind, int value) {
        switch (kind) {
            case 1:
                applyProperty(0, value, true, baseInfo[27]);
                break;
            case 2:
                applyProperty(2, value, true, baseInfo[27]);
                break;
            case 3:
                applyProperty(16, value, true, baseInfo[27]);
                break;
            default:
                break;
        }
    }

    /**
     * Reads per-frame results or derived values. Kinds 13 and 14 scale a maximum by a basis-point
     * rate: properties[1] 2000 and properties[26] 500 give 100. Unknown kinds, and property kinds
     * while properties is null, give 0.
     */
    public final int getStat(int kind) {
        int value = 0;
        switch (kind) {
            case 0:
                value = damageDealt;
                break;
            case 1:
                if (properties != null) {
                    value = properties[0];
                }
                break;
            case 2:
                if (properties != null) {
                    value = properties[2];
                }
                break;
            case 3:
                if (properties != null) {
                    value = properties[16];
                }
                break;
            case 4:
                value = lastDamage;
                break;
            case 5:
                value = hitOffsetX;
                break;
            case 6:
                value = hitOffsetY;
                break;
            case 7:
                value = moveDeltaX;
                break;
            case 8:
                value = moveDeltaY;
                break;
            case 9:
                value = dotDamage;
                break;
            case 10:
                value = drainedMana;
                break;
            case 11:
                value = reflectedDamage;
                break;
            case 12:
                value = healAmount;
                break;
            case 13:
                if (properties != null) {
                    value = properties[1] * properties[26] / 10000;
                }
                break;
            case 14:
                if (properties != null) {
                    value = properties[3] * properties[27] / 10000;
                }
                break;
            case 15:
                value = lastHitType;
                break;
            case 16:
                value = shieldGain;
                break;
            default:
                break;
        }
        return value;
    }

    /**
     * Hook for subclasses, empty here; applyProperty calls it before the new value is written.
     */
    public void onStatChanged(int index, int delta, int source) {}

    /**
     * setProperty and addProperty pass notify false and source -1, so onStatChanged is skipped
     * while onPropertyNotify still follows the masks.
     */
    public void setProperty(int index, int value) {
        applyProperty(index, value, false, -1);
    }

    public void addProperty(int index, int delta) {
        changeProperty(index, delta, false, -1);
    }

    /**
     * A zero change to index 13 is dropped; a zero change to any other index still writes and may
     * fire onPropertyNotify.
     */
    public final void changeProperty(int index, int delta, boolean notify, int source) {
        if (index != 13 || delta != 0) {
            applyProperty(index, properties[index] + delta, notify, source);
        }
    }

    private void clampHp() {
        if (properties[0] < 0) {
            properties[0] = 0;
        } else if (properties[0] > properties[1]) {
            properties[0] = properties[1];
        }
    }

    private void clampMp() {
        if (properties[2] < 0) {
            properties[2] = 0;
        } else if (properties[2] > properties[3]) {
            properties[2] = properties[3];
        }
    }

    private void clampAll() {
        clampHp();
        clampMp();
    }

    public final void setTempPower(short power) {
        this.tempPower = power;
    }

    public final short getTempPower() {
        return tempPower;
    }

    public final void setMoveDirection(byte direction) {
        baseInfo[16] = (short) direction;
    }

    /**
     * Mode 0 moves to map coordinates, with (-1, -1) meaning stay put but still clamp; mode 1
     * places the actor relative to the camera without clamping; other modes leave the position
     * alone. Flag 16 follows visible, flag 8 is always set, the facing is applied with an
     * animation restart, and the world re-sorts and rebuilds its draw list, following the actor
     * first if it is the focus.
     */
    public final void moveTo(short x, short y, byte mode, byte facing, boolean visible) {
        clearMapMark();
        switch (mode) {
            case 0:
                if (x == -1 && y == -1) {
                    x = baseInfo[7];
                    y = baseInfo[8];
                }
                setPositionClamped((int) x, (int) y);
                break;
            case 1:
                baseInfo[7] = (short) (Camera.getX() + x);
                baseInfo[8] = (short) (Camera.getY() + y);
                break;
            default:
                break;
        }
        if (visible) {
            setFlag(16);
        } else {
            clearFlag(16);
        }
        setFlag(8);
        setFacing(facing, true);
        if (this == world.getFocusObject()) {
            world.followFocus();
        }
        world.sortObjects();
        world.rebuildDrawList();
    }

    /**
     * Modes 0-3 set the facing, 4 picks one of them at random (Math.random() * 4 truncates to
     * 0..3) and 6 turns to the opposite of the current facing; 5 and any other value do nothing.
     */
    public final void setFacing(byte mode, boolean restart) {
        switch (mode) {
            case 0:
            case 1:
            case 2:
            case 3:
                applyFacing(mode, restart);
                break;
            case 4:
                applyFacing((byte) (int) (Math.random() * 4.0), restart);
                break;
            case 6:
                applyFacing(ScriptOps.opposite((byte) baseInfo[14]), restart);
                break;
            default:
                break;
        }
    }

    /**
     * Only a real change reapplies the state frame, so setting the same facing again never
     * restarts the animation.
     */
    private final void applyFacing(byte facing, boolean restart) {
        if (baseInfo[14] != facing) {
            baseInfo[14] = (short) facing;
            applyState(restart);
        }
    }

    /**
     * Clamps to 0..size-1 on both axes, so x 700 on a 640-wide map becomes 639. Nothing is written
     * if the world has no camera, and posX and posY are left as they are.
     */
    public final void setPositionClamped(int x, int y) {
        Camera map = world.getCamera();
        if (map != null) {
            if (x < 0) {
                x = 0;
            } else if (x >= map.getMapWidth()) {
                x = (short) (map.getMapWidth() - 1);
            }
            if (y < 0) {
                y = 0;
            } else if (y >= map.getMapHeight()) {
                y = (short) (map.getMapHeight() - 1);
            }
            baseInfo[7] = (short) x;
            baseInfo[8] = (short) y;
        }
    }

    @Override
    public final short getBaseX() {
        return baseInfo[7];
    }

    @Override
    public final short getBaseY() {
        return baseInfo[8];
    }

    @Override
    public final short getDepth() {
        return baseInfo[20];
    }

    /**
     * A negative state selects the same table entry as its absolute value but always restarts the
     * animation; a non-negative one restarts only when its group differs from the previous one.
     * States carrying state flag 1 are refused, and asking for the state already in baseInfo[9]
     * changes nothing on screen. If the previous state lies beyond the tables, the new state is
     * stored but its frame is not applied.
     */
    public final void setState(short state) {
        boolean restart = true;
        if (state == 45) {
            System.out.println(1);
        }
        short index = (short) Math.abs(state);
        if (index < stateFlags.length) {
            // Logs every request that passes the range check while DebugFlags.debugCollision is
            // on.
            if (DebugFlags.debugCollision) {
                System.out.println(this + " setState=" + (int) state);
            }
            if (!hasStateFlag(index, 1)) {
                this.requestedState = state;
                previousState = baseInfo[9];
                if (previousState != state) {
                    baseInfo[9] = index;
                    if (previousState < stateFlags.length) {
                        byte previousGroup = stateGroups[previousState];
                        byte group = stateGroups[index];
                        // Going from state 3 to state 4 in the same group keeps the running
                        // animation, while asking for -4 from state 3 restarts it.
                        applyState(state >= 0 && previousGroup == group ? false : restart);
                    }
                }
            }
        }
    }

    /**
     * Applies the colour maps once to every part of one frame, then marks the frame done.
     * replaceCache keeps each changed part's original sheet id, so after a later replaceMLG clears
     * replaceDone the lookup still starts from the original: a part on sheet 5 mapped to 9, with
     * the mapping for 5 later changed to 12, ends on 12 rather than looking up 9. A lookup result
     * of -1 leaves the part as it is.
     */
    private void remapColors(short frameIndex) {
        if (replaceColors != null && !replaceDone[frameIndex] && sprite != null) {
            Frame[] frames = sprite.getFrames();
            if (frames != null) {
                SpriteAnimation[] keyFrames = frames[frameIndex].getParts();
                int length = keyFrames.length;
                for (int i = 0; i < length; i++) {
                    for (SpriteFrame part : keyFrames[i].getSpriteFrames()) {
                        Short cached = replaceCache.get(part);
                        short color;
                        if (cached != null) {
                            color = (short) replaceColors.get(cached.shortValue());
                        } else {
                            color = (short) replaceColors.get(part.getSheetId());
                            if (color != -1) {
                                replaceCache.put(part, part.getSheetId());
                            }
                        }
                        if (color != -1) {
                            part.setSheetId(color);
                            if (replaceColorsExtra != null) {
                                // With a palette map as well, the part's frame index is swapped
                                // for its mapped value.
                                part.setFrameIndex((short) replaceColorsExtra.get(part.getFrameIndex()));
                            }
                        }
                    }
                }
                replaceDone[frameIndex] = true;
            }
        }
    }

    /**
     * Selects a path from the camera's path group and restarts it at step 0; advancePath moves
     * before reading, so the first delta used is index 1.
     */
    public final void setMovePath(short group, short index) {
        frameData = stage.getCamera().getFrames(group)[index];
        frameStep = 0;
        pathFinished = false;
    }

    /**
     * Moves one path step. With delta arrays of length 4 the steps run 1, 2, 3, 1, 2, 3 and so on:
     * reaching length - 1 sets pathFinished and reaching length wraps back to 1. pathFinished is
     * cleared again at the start of the next call.
     */
    public final void advancePath() {
        if (frameData != null) {
            pathFinished = false;
            short[] deltaX = frameData.getXs();
            short[] deltaY = frameData.getYs();
            frameStep++;
            if (frameStep == deltaX.length - 1) {
                pathFinished = true;
            } else if (frameStep == deltaX.length) {
                frameStep = 1;
            } else if (frameStep > deltaX.length) {
                return;
            }
            // posX and posY are reloaded from baseInfo so the step starts at the committed
            // position, and the cell is read before the mark is cleared so setMapMark can restore
            // it at the new spot.
            short x = posX = baseInfo[7];
            short y = posY = baseInfo[8];
            Camera map = world.getCamera();
            byte cell = map.getCell((byte) 4, x, y);
            // baseInfo[2] equal to 100 skips the map mark entirely, and any value of 100 or more
            // is never blocked by the map.
            if (baseInfo[2] != 100) {
                clearMapMark();
            }
            short previousX = posX;
            posX = (short) (deltaX[frameStep] + previousX);
            posY += deltaY[frameStep];
            boolean blocked;
            if (baseInfo[2] < 100) {
                blocked = map.isBlocked(posX, posY, true);
            } else {
                if (!(this instanceof ProgressTracker)) {
                    GeometryUtil.inRect(posX, posY, 0, 0, map.getMapWidth(), map.getMapHeight());
                }
                blocked = false;
            }
            // A ProgressTracker that is not the focus keeps its old position when the step would
            // leave the camera view; otherwise the step is committed unless blocked.
            if (this instanceof ProgressTracker && world.getFocusObject() != this && !GeometryUtil.inRect(posX, posY,
                    Camera.getX(), Camera.getY(),
                    Camera.getViewWidth(), Camera.getViewHeight()) ? false : !blocked) {
                baseInfo[7] = posX;
                baseInfo[8] = posY;
            }
            if (baseInfo[2] != 100) {
                setMapMark(cell);
            }
        }
    }

    public final boolean isPathFinished() {
        return pathFinished;
    }

    /**
     * Type 0 is a hit test of the touch rectangle in screen space: inside it the event is taken
     * and stored in mouseState, rewritten to type 1 on the info first when flag 268435456 is set.
     * Type 1 is always taken and resets the state. Type 2 is taken only after an accepted 0 or 2
     * and while flag 8 is set. Every other case returns false.
     */
    public final boolean onMouse(MouseInfo info) {
        boolean handled = true;
        switch (info.getMouseType()) {
            case 0:
                if (checkFlag(8)) {
                    Bounds box = getTouchRect();
                    if (box != null) {
                        // getTouchRect returns tempBox, so shifting it by the camera changes only
                        // that scratch copy.
                        box.x -= Camera.getX();
                        box.y -= Camera.getY();
                        if (box.contains(info.getX(), info.getY())) {
                            if (checkFlag(268435456)) {
                                info.setMouseType(1);
                            }
                            mouseState = (byte) info.getMouseType();
                            return handled;
                        }
                    }
                    return false;
                }
                break;
            case 1:
                mouseState = 1;
                return handled;
            case 2:
                if (mouseState != 0 && mouseState != 2 || !checkFlag(8)) {
                    break;
                }
                mouseState = 2;
                return handled;
            default:
                break;
        }
        return false;
    }

    public final void resetMouseState() {
        mouseState = 1;
    }

    public final void setClickHandler(ScriptTrigger clickHandler) {
        this.clickHandler = clickHandler;
    }

    /**
     * Needs both a handler and flag 8192 before the trigger fires with this actor.
     */
    public final void fireClickHandler() {
        if (clickHandler != null && checkFlag(8192)) {
            clickHandler.fire(this);
        }
    }

    /**
     * Moves without clamping and updates posX and posY too; the mark cell is read at the old
     * position before clearing, then written at the new one.
     */
    public final void setPosition(short x, short y) {
        byte cell = world.getCamera().getCell((byte) 4, baseInfo[7], baseInfo[8]);
        clearMapMark();
        baseInfo[7] = x;
        posX = x;
        baseInfo[8] = y;
        posY = y;
        setMapMark(cell);
    }

    public short getBaseInfo(int index) {
        return baseInfo[index];
    }

    public int getProperty(int index) {
        // Gives -1 when the actor has no properties array.
        return properties != null ? properties[index] : -1;
    }

    public int getCustomData(int index) {
        return customData[index];
    }

    public void setCustomData(int index, int value) {
        customData[index] = value;
    }

    public void addCustomData(int index, int delta) {
        setCustomData(index, customData[index] + delta);
    }

    public int getUnifiedCustomDatas(int index) {
        return unifiedCustomData[index];
    }

    public void setUnifiedCustomDatas(int index, int value) {
        unifiedCustomData[index] = value;
    }

    public void addUnifiedCustomData(int index, int delta) {
        setUnifiedCustomDatas(index, unifiedCustomData[index] + delta);
    }

    /**
     * Looks up stateFrames[state][facing], so state 2 with facing 3 uses stateFrames[2][3]; any
     * index out of range leaves the frame as it is.
     */
    private void applyState(boolean restart) {
        short facing = baseInfo[14];
        short state = baseInfo[9];
        if (stateFrames != null && state >= 0 && state < stateFrames.length && facing >= 0
                && facing < stateFrames[state].length) {
            setFrameIndex(stateFrames[state][facing], restart);
        }
    }

    /**
     * Writes the frame index, restarts the animator when asked, and remaps colours for the new
     * frame if that frame has not been remapped yet.
     */
    private void setFrameIndex(short frameIndex, boolean restart) {
        baseInfo[11] = frameIndex;
        if (restart) {
            animator.reset();
        }
        remapColors(frameIndex);
    }

    public final void resetAnimator() {
        animator.reset();
    }

    /**
     * Applies a state queued by receiveHit or applyDamage through setState, so its lock and group
     * rules still hold, then zeroes the values getStat reports per frame and starts stateCode at
     * 9.
     */
    public final void beginFrame() {
        if (pendingState != -1) {
            setState(pendingState);
            pendingState = -1;
        }
        damageDealt = 0;
        moveDeltaY = 0;
        moveDeltaX = 0;
        dotDamage = 0;
        reflectedDamage = 0;
        stateCode = 9;
    }

    /**
     * Runs the behaviour script, then counts down skill effects and buffs walking each list from
     * its end, so removals inside the loop skip no entry, and finally clears the per-tick hit
     * results.
     */
    public void tick() {
        if (behavior != null) {
            behavior.runWithJumps(this);
        }
        if (skillSlots != null) {
            for (int i = skillSlots.size() - 1; i >= 0; i--) {
                SkillEffect effect = skillSlots.get(i);
                effect.remainingTurns--;
                effect.elapsedTicks++;
                // getPrice serves as the apply interval: 3 applies at elapsed ticks 3, 6, 9 and so
                // on, 0 applies every tick, and a negative interval never applies.
                int interval = effect.getData().getPrice();
                if (interval > 0) {
                    if (effect.elapsedTicks % interval == 0) {
                        effect.apply(this);
                    }
                } else if (interval == 0) {
                    effect.apply(this);
                }
                if (effect.isExpired()) {
                    skillSlots.remove(i);
                }
            }
        }
        if (buffs != null) {
            for (int i = buffs.size() - 1; i >= 0; i--) {
                Slot slot = buffs.get(i);
                // Paused slots, marked dirty by pauseBuffs, neither count down nor apply.
                if (!slot.dirty) {
                    slot.ticks--;
                    slot.count++;
                    SkillTemplate template = slot.getData();
                    int interval = template.getCooldown();
                    // The condition curves rewrite their script values every cooldown counts, so a
                    // cooldown of 5 fires at counts 5, 10 and so on.
                    if (interval > 0 && slot.count % interval == 0) {
                        AttributeCurve[] curves = template.getConditions();
                        if (curves != null) {
                            for (AttributeCurve curve : curves) {
                                unifiedCustomData[curve.attributeId] = ScriptOps.evaluateOp(curve.scale,
                                        unifiedCustomData[curve.attributeId], curve.evaluate(slot.level));
                            }
                        }
                    }
                    if (slot.isExpired()) {
                        if (template.isInstant()) {
                            // Undoing an instant buff: most stats lose the stored change, while 0
                            // and 2 shrink by the share of their maximum the buff added. Stat 0 is
                            // handled before stat 1 is lowered, so with properties[0] 800,
                            // properties[1] 1000 and a maximum share of 200 it drops by 800 * 200
                            // / 1000 to 640, and then the maximum falls to 800.
                            for (int stat = 0; stat < 39; stat++) {
                                if (stat != 0 && stat != 2) {
                                    addProperty(stat, -slot.values[stat]);
                                } else if (this.properties[stat + 1] != 0) {
                                    this.properties[stat] -= this.properties[stat] * slot.values[stat + 1]
                                            / this.properties[stat + 1];
                                }
                            }
                            clampAll();
                        }
                        // Cost curves run once as the buff ends; a buff that has not ended runs
                        // its percent effect curves on every tick instead.
                        AttributeCurve[] curves = template.getCosts();
                        if (curves != null) {
                            for (AttributeCurve curve : curves) {
                                unifiedCustomData[curve.attributeId] = ScriptOps.evaluateOp(curve.scale,
                                        unifiedCustomData[curve.attributeId], curve.evaluate(slot.level));
                            }
                        }
                        buffs.remove(i);
                    } else {
                        AttributeCurve[] curves = template.getEffects();
                        if (curves != null) {
                            for (AttributeCurve curve : curves) {
                                if (curve.percent) {
                                    unifiedCustomData[curve.attributeId] = ScriptOps.evaluateOp(curve.scale,
                                            unifiedCustomData[curve.attributeId], curve.evaluate(slot.level));
                                }
                            }
                        }
                    }
                }
            }
        }
        // These results cover one tick; the hit offsets use 32767 to mean no hit.
        drainedMana = 0;
        lastDamage = 0;
        healAmount = 0;
        shieldGain = 0;
        lastHitType = 0;
        hitOffsetY = 32767;
        hitOffsetX = 32767;
    }

    /**
     * Flag 2 blocks starting; setFlag(2) also calls stop(), and clearFlag(2) switches the mode.
     */
    @Override
    public final void start(int ticks) {
        if (!checkFlag(2)) {
            super.start(ticks);
        }
    }

    /**
     * Resolves vertical movement toward posY. Returns true once the actor has landed or hit a
     * boundary. stateCode uses the same encoding as moveStep.
     */
    @Override
    public final boolean tryStep(byte mode, boolean standing, boolean jumping) {
        stateCode = 9;
        Camera map = world.getCamera();
        boolean landed;
        // Jumping: once depth is 0 or more the actor lands and both depth values return to 0;
        // while depth is negative it is copied to baseInfo[20], which render adds to y.
        if (jumping) {
            if (depth >= 0) {
                baseInfo[20] = 0;
                depth = 0;
                landState = 0;
                landed = true;
            } else {
                baseInfo[20] = depth;
                landState = 1;
                landed = false;
            }
        } else {
            boolean checkBoxes = map.hasFlag(4);
            Bounds limit = world.getCameraBounds();
            // The cell is read and the mark cleared before anything moves, and setMapMark on
            // either exit restores the cell at the final position.
            byte cell = map.getCell((byte) 4, baseInfo[7], baseInfo[8]);
            clearMapMark();
            Bounds box = getCollisionRectAt(posX, posY);
            int blocked;
            // top and bottom shift the box edges by the pending move posY - baseInfo[8]; together
            // with the plain box edges they decide whether the move crosses the camera limit from
            // inside or from outside.
            if (box != null && !box.isEmpty()) {
                int top = box.y + posY - baseInfo[8];
                int bottom = box.bottom() + posY - baseInfo[8];
                if (box.y >= 0 && (limit == null || box.y >= limit.y || top < limit.y)) {
                    // The box reaching the map bottom, or passing the limit bottom by the test
                    // below, blocks the move with code 130; with a limit, baseInfo[8] is moved by
                    // the limit bottom minus the shifted box bottom.
                    if (box.bottom() >= map.getMapHeight() || limit != null && box.bottom() > limit.bottom()
                            && bottom <= limit.bottom()) {
                        baseInfo[8] = (short) (limit != null ? baseInfo[8] + (limit.bottom() - bottom) : (int) baseInfo[8]);
                        posY = baseInfo[8];
                        stateCode = 130;
                        blocked = 1;
                    } else {
                        blocked = 0;
                    }
                } else {
                    // The box is above the map or crosses the limit top from inside: y moves by
                    // the distance between the shifted top and the limit top, plus 1, and the code
                    // is 34, but blocked stays 0 so the landing checks still run.
                    short[] info = baseInfo;
                    int newY;
                    if (limit != null) {
                        short y = baseInfo[8];
                        newY = top - limit.y + y + 1;
                    } else {
                        newY = baseInfo[8];
                    }
                    info[8] = (short) newY;
                    posY = baseInfo[8];
                    stateCode = 34;
                    blocked = 0;
                }
            } else if (posY < 0 || limit != null && posY < limit.y && baseInfo[8] >= limit.y) {
                posY = baseInfo[8];
                stateCode = 34;
                blocked = 1;
            } else if (posY >= map.getMapHeight() || limit != null && posY > limit.bottom()
                    && baseInfo[8] <= limit.bottom()) {
                posY = baseInfo[8];
                stateCode = 130;
                blocked = 1;
            } else {
                blocked = 0;
            }
            if (blocked != 0) {
                landed = true;
                setMapMark(cell);
            } else {
                // An actor whose baseInfo[2] is 100 or more never lands from the map test, since
                // landState becomes 1.
                landState = baseInfo[2] < 100 ? map.checkMove(baseInfo[7], posY, true, mode, standing) : (byte) 1;
                if (landState == 0) {
                    landed = true;
                } else {
                    landed = false;
                }
                int defaultResult = landed ? 2 : 1;
                int stepResult;
                // With map flag 4, a move the map allows is also probed against tiles and actors;
                // a probe result other than 1 lands on what it found and becomes the step result.
                if (checkBoxes && !landed && baseInfo[2] < 100
                        && (stepResult = resolveStep(false, standing, posY - baseInfo[8], limit)) != 1) {
                    landed = true;
                } else {
                    stepResult = defaultResult;
                }
                // A ProgressTracker, while the focus is not one, lands at a camera edge unless the
                // map flag for that edge is set: 16 for the top, 32 the bottom, 64 the left, 128
                // the right.
                if (this instanceof ProgressTracker && !(world.getFocusObject() instanceof ProgressTracker) && (!map.hasFlag(16)
                        && posY < Camera.getY()
                        || !map.hasFlag(32) && posY > Camera.getViewBottom()
                        || !map.hasFlag(64) && posX < Camera.getX()
                        || !map.hasFlag(128) && posX > Camera.getViewRight())) {
                    stepResult = 2;
                    landed = true;
                }
                if (landed) {
                    // The side bit is 128 when moving to a larger y and 32 otherwise, added to the
                    // step result, so landing on a probed box while moving down gives 128 + 4 =
                    // 132.
                    stateCode = (posY > baseInfo[8] ? 128 : 32) | stepResult;
                    int rowShift = 0;
                    switch (this.mode) {
                        case 1:
                            if (stepResult == 2) {
                                rowShift = 1;
                                break;
                            }
                            // Snaps to the rectangle left in sharedBox: below it for this.mode 1,
                            // on top of it for modes 3, 4 and 6.
                            if (box != null) {
                                posY = (short) (sharedBox.bottom() + box.height + 1);
                            }
                            break;
                        case 3:
                        case 4:
                        case 6:
                            if (stepResult == 2) {
                                rowShift = -1;
                                break;
                            }
                            if ((stepResult & 0x80) == 0 && box != null) {
                                posY = (short) (sharedBox.y - box.bottom() + posY);
                            }
                            break;
                        default:
                            break;
                    }
                    // Snaps to a tile row when the tile there is not solid. With tile height 16,
                    // posY 50 and rowShift -1, row 2 gives 32 + 16 - 1 = 47.
                    if (stepResult == 2) {
                        int column = posX / map.getTileWidth();
                        int row = posY / map.getTileHeight() + rowShift;
                        byte tile = map.getTile((byte) 2, column, row);
                        if (tile != 1 && tile != 127) {
                            int rowTop = map.getTileHeight() * row;
                            posY = (short) (map.getTileHeight() + rowShift + rowTop);
                        }
                    }
                }
                // The result is committed through setPositionClamped even when the actor did not
                // land, so an unblocked move takes the actor to posY.
                setPositionClamped((int) baseInfo[7], (int) posY);
                setMapMark(cell);
            }
        }
        return landed;
    }

    /**
     * Tests the base point only, not a frame rectangle.
     */
    public final boolean isInRect(int x, int y, int width, int height) {
        return GeometryUtil.inRect(baseInfo[7], baseInfo[8], x, y, width, height);
    }

    /**
     * Turns the base point into screen space (camera position minus its offset) and tests it
     * against the view rectangle; false without a camera or view rectangle.
     */
    public final boolean isInView() {
        Camera map = world.getCamera();
        if (map != null) {
            int originX = Camera.getX() - Camera.getOffsetX();
            int originY = Camera.getY() - Camera.getOffsetY();
            int x = baseInfo[7] - originX;
            int y = baseInfo[8] - originY;
            Bounds view = map.getViewRect();
            if (view != null && view.contains(x, y)) {
                return true;
            }
        }
        return false;
    }

    /**
     * AbstractEntry actors use the point test; others intersect their active frame's scaled
     * rectangle with the view, so a partly visible sprite counts. No frame, camera or view
     * rectangle gives false.
     */
    public final boolean isVisibleInView() {
        boolean visible;
        if (this instanceof AbstractEntry) {
            visible = isInView();
        } else {
            Camera map = world.getCamera();
            SpriteAnimation frame = getActiveFrame();
            if (map != null && frame != null) {
                int originX = Camera.getX() - Camera.getOffsetX();
                int originY = Camera.getY() - Camera.getOffsetY();
                short left = frame.getScaledFrameWidth();
                short top = frame.getScaledFrameHeight();
                short width = frame.getScaledWidth();
                short height = frame.getScaledHeight();
                int x = baseInfo[7] - originX + left;
                int y = baseInfo[8] - originY + top;
                Bounds view = map.getViewRect();
                if (view != null) {
                    return GeometryUtil.rectsIntersect(x, y, width, height, view.x, view.y, view.width, view.height);
                }
            }
            visible = false;
        }
        return visible;
    }

    /**
     * Frame callback: unless skipScript is set it moves by the frame's speed and runs the frame's
     * command, then tints from the frame's texture index with 0 ticks. The tint is not forced, so
     * it is ignored while an earlier tint hold is still counting.
     */
    @Override
    public final void setVisible(SpriteAnimation frame, boolean skipScript) {
        if (!skipScript) {
            applyMoveCommand(frame.getSpeed());
            applyCommand(world, frame);
        }
        setTint(frame.getTextureIndex(), (byte) 0, false);
    }

    /**
     * Value stored for the frame's id by addFrameDelay, 0 when there is none.
     */
    @Override
    public final int getIndex(SpriteAnimation frame) {
        return frameDelays != null ? frameDelays.get(frame.getId(), 0) : 0;
    }

    /**
     * Storing 0 removes the entry instead, so getIndex falls back to its 0 default.
     */
    public void addFrameDelay(int frameId, int delay) {
        if (frameDelays == null) {
            frameDelays = new IntSparseArray();
        }
        if (delay == 0) {
            frameDelays.remove(frameId);
        } else {
            frameDelays.put(frameId, delay);
        }
    }

    /**
     * For kind-0 sprites with flag 16, re-runs the active extended frame's command and tint,
     * without the move setVisible adds.
     */
    public final void processFrameEvent() {
        if (sprite != null && checkFlag(16) && sprite.getKind() == 0) {
            SpriteAnimation frame = getActiveFrame();
            if (frame != null && frame.isExtended()) {
                applyCommand(world, frame);
                setTint(frame.getTextureIndex(), (byte) 0, false);
            }
        }
    }

    /**
     * Advances the given player one step when flag 16 is set or force is passed, and moves the
     * scale tween one step with it. create passes its ItemState here too, so item previews also
     * advance this actor's tween.
     */
    private final void updateAnimator(SequencePlayer player, Sprite source, int frameIndex, boolean force) {
        if (source != null && (force || checkFlag(16))) {
            player.advanceSprite(source, frameIndex, this, checkFlag(16384));
            if (tweenTicks > 0) {
                tweenTicks--;
                currentScaleX += scaleStepX;
                currentScaleY += scaleStepY;
            } else {
                currentScaleX = scaleX;
                currentScaleY = scaleY;
            }
        }
    }

    /**
     * Passes force false, so a hidden actor without flag 16 keeps its animation where it is.
     */
    public final void updateAnimation() {
        short frameIndex = baseInfo[11];
        updateAnimator(animator, sprite, frameIndex, false);
        // A script step attached by an event-script panel (flag 8192) runs once per frame.
        fireClickHandler();
    }

    /**
     * Moves one step along the facing with the given power; a negative power moves backwards, so
     * facing 2 with -4 moves 4 in the opposite direction. tempPower is restored afterwards, but
     * baseInfo[16] keeps the direction just used.
     */
    private void applyMoveCommand(short power) {
        byte direction = (byte) baseInfo[14];
        short savedPower = this.tempPower;
        if (power < 0) {
            power = (short) -power;
            direction = ScriptOps.opposite(direction);
        }
        this.tempPower = power;
        setMoveDirection(direction);
        moveStep();
        this.tempPower = savedPower;
    }

    /**
     * Sets flag 32768 on every other actor in the world that is not an AbstractEntry and lacks
     * flag 1073741824; this actor is left alone.
     */
    @Override
    public final void updateIdle() {
        for (SpriteActor actor : world.getObjects()) {
            if (actor != null && actor != this && !(actor instanceof AbstractEntry) && !actor.checkFlag(1073741824)) {
                actor.setFlag(32768);
            }
        }
    }

    public final boolean isAnimationFinished() {
        return animator.isEnded();
    }

    public final boolean isAnimationPlaying() {
        return animator.isAtLoopEnd();
    }

    /**
     * Moves into linked world baseInfo[17] unless that is negative, the context has finished or
     * flag 8192 is set, queues the actor on the stage's pending list and forgets its state
     * history. It returns true only if the context reports finished afterwards, so false does not
     * mean nothing happened.
     */
    public final boolean transferWorld() {
        if (baseInfo[17] >= 0 && !super.isFinished() && !checkFlag(8192)) {
            short worldIndex = baseInfo[17];
            setWorld(world.getLinkedWorlds()[worldIndex]);
            stage.getPendingActors().add(this);
            requestedState = -1;
            previousState = -1;
            if (super.isFinished()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Heads for (x, y) at speed baseInfo[15], split by angle into two axis steps: from (0, 0) to
     * (30, 40) at speed 10 the steps are 6 and 8, each taken through moveStep so world speed
     * scaling and collisions apply. Once both remaining distances fit within one step the actor
     * jumps exactly to the target with setPosition. Returns true if either axis moved; tempPower
     * and baseInfo[16] keep the y step's values.
     */
    public final boolean moveToward(int x, int y) {
        boolean moved = false;
        int dx = x - baseInfo[7];
        int dy = y - baseInfo[8];
        if (dx != 0 || dy != 0) {
            double angle = Math.atan2(dy, dx);
            if (angle < 0.0) {
                angle += 6.283185307179586;
            }
            int stepX = (int) (baseInfo[15] * Math.cos(angle));
            double speed = baseInfo[15];
            int stepY = (int) (Math.sin(angle) * speed);
            if (Math.abs(dx) <= Math.abs(stepX) && Math.abs(dy) <= Math.abs(stepY)) {
                setPosition((short) x, (short) y);
            } else {
                tempPower = (short) Math.abs(stepX);
                baseInfo[16] = stepX > 0 ? (short) 3 : (short) 2;
                boolean movedX = moveStep();
                tempPower = (short) Math.abs(stepY);
                baseInfo[16] = stepY > 0 ? (short) 1 : (short) 0;
                boolean movedY = moveStep();
                if (movedX || movedY) {
                    moved = true;
                }
            }
        }
        return moved;
    }

    /**
     * Moves one step of tempPower along baseInfo[16]: 0 toward smaller y, 1 larger y, 2 smaller x,
     * 3 larger x. The delta is the power times the world speed percent, at least 1: power 3 at
     * speed 50 gives 1, and power 1 gives 0, which is raised to 1. Leaving the map, or crossing a
     * camera limit edge from inside, stops the move with a side code; an actor already outside the
     * limit on that side may keep going.
     */
    public final boolean moveStep() {
        boolean moved = false;
        stateCode = 1;
        short power = this.tempPower;
        if (power != 0) {
            Camera map = world.getCamera();
            short x = baseInfo[7];
            posX = x;
            short y = baseInfo[8];
            posY = y;
            boolean checkBoxes = map.hasFlag(4);
            Bounds limit = world.getCameraBounds();
            byte cell = map.getCell((byte) 4, x, y);
            clearMapMark();
            int sideFlag;
            switch (baseInfo[16]) {
                case 0:
                    sideFlag = 32;
                    moveDeltaY = (short) (-power * world.getVerticalSpeed() / 100);
                    if (moveDeltaY == 0) {
                        moveDeltaY = -1;
                    }
                    posY += moveDeltaY;
                    if (posY >= 0 && (limit == null || posY >= limit.y || y < limit.y)) {
                        break;
                    }
                    stateCode = 34;
                    setMapMark(cell);
                    return moved;
                case 1:
                    sideFlag = 128;
                    moveDeltaY = (short) (power * world.getVerticalSpeed() / 100);
                    if (moveDeltaY == 0) {
                        moveDeltaY = 1;
                    }
                    posY += moveDeltaY;
                    if (posY < map.getMapHeight() && (limit == null || posY <= limit.bottom() || y > limit.bottom())) {
                        break;
                    }
                    stateCode = 130;
                    setMapMark(cell);
                    return moved;
                case 2:
                    moveDeltaX = (short) (-power * world.getHorizontalSpeed() / 100);
                    if (moveDeltaX == 0) {
                        moveDeltaX = -1;
                    }
                    posX += moveDeltaX;
                    if (posX >= 0 && (limit == null || posX >= limit.x || x < limit.x)) {
                        sideFlag = 16;
                        break;
                    }
                    stateCode = 18;
                    setMapMark(cell);
                    return moved;
                case 3:
                    sideFlag = 64;
                    moveDeltaX = (short) (power * world.getHorizontalSpeed() / 100);
                    if (moveDeltaX == 0) {
                        moveDeltaX = 1;
                    }
                    posX += moveDeltaX;
                    if (posX < map.getMapWidth() && (limit == null || posX <= limit.right() || x > limit.right())) {
                        break;
                    }
                    stateCode = 66;
                    setMapMark(cell);
                    return moved;
                default:
                    sideFlag = 0;
                    break;
            }
            // With map flag 4 the whole collision box must stay inside the map, not just the
            // point.
            if (checkBoxes && !isInsideMap(map, posX, posY)) {
                stateCode = sideFlag | 2;
                setMapMark(cell);
            } else {
                int resultX;
                int resultY;
                // Each axis is checked on its own: x at the old y, y at the old x. baseInfo[2] 99
                // treats passability 4 as open, and a result of 1 is probed against tiles and
                // actors when map flag 4 is on. Values of 100 and above skip every check.
                if (baseInfo[2] < 100) {
                    if (x != posX) {
                        resultX = map.getPassability(posX, y);
                        if (baseInfo[2] == 99 && resultX == 4) {
                            resultX = 1;
                        }
                        if (checkBoxes && resultX == 1) {
                            resultX = resolveStep(true, landState == 2, posX - x, limit);
                        }
                    } else {
                        resultX = 1;
                    }
                    if (y != posY) {
                        resultY = map.getPassability(x, posY);
                        if (baseInfo[2] == 99 && resultY == 4) {
                            resultY = 1;
                        }
                        if (checkBoxes && resultY == 1) {
                            resultY = resolveStep(false, landState == 2, posY - y, limit);
                        }
                    } else {
                        resultY = 1;
                    }
                } else {
                    resultY = 1;
                    resultX = 1;
                }
                if (this instanceof ProgressTracker && !(world.getFocusObject() instanceof ProgressTracker)) {
                    if (!map.hasFlag(16) && posY < Camera.getY()
                            || !map.hasFlag(32) && posY > Camera.getViewBottom()) {
                        resultY = 2;
                    }
                    if (!map.hasFlag(64) && posX < Camera.getX()
                            || !map.hasFlag(128) && posX > Camera.getViewRight()) {
                        resultX = 2;
                    }
                }
                // A failed axis keeps its old coordinate and records its result plus the side bit;
                // moved is read from bit 1 of stateCode, which stays 1 when both axes pass.
                if (resultX == 1) {
                    setPositionClamped((int) posX, (int) baseInfo[8]);
                } else {
                    stateCode = resultX | sideFlag;
                }
                if (resultY == 1) {
                    setPositionClamped((int) baseInfo[7], (int) posY);
                } else {
                    stateCode = resultY | sideFlag;
                }
                setMapMark(cell);
                if ((stateCode & 1) != 0) {
                    moved = true;
                }
            }
        }
        return moved;
    }

    /**
     * Uses sharedBox for the map bounds, discarding any rectangle a probe left there; no collision
     * box counts as outside.
     */
    private boolean isInsideMap(Camera map, short x, short y) {
        sharedBox.x = 0;
        sharedBox.y = 0;
        sharedBox.width = map.getMapWidth();
        sharedBox.height = map.getMapHeight();
        FrameBox box = getCollisionRectAt(x, y);
        return box != null ? sharedBox.contains((Bounds) box) : false;
    }

    /**
     * Probes the neighbour in the move direction; only at depth offset 0, otherwise it returns 1
     * at once. sharedBox starts as an empty one-tile rectangle for probeObstacle to place. Flag
     * 536870912 enables the limit and tile probe, which replaces the actor probe for every
     * direction except toward smaller y, where both run. Returns 4 on a hit and 1 otherwise,
     * including when the neighbour lies past the map edge or delta is 0.
     */
    private int resolveStep(boolean horizontal, boolean standing, int delta, Bounds limit) {
        int result = 1;
        SpriteActor.sharedBox.reset();
        if (baseInfo[20] == 0) {
            Camera map = world.getCamera();
            short tileWidth = map.getTileWidth();
            short tileHeight = map.getTileHeight();
            SpriteActor.sharedBox.width = tileWidth;
            SpriteActor.sharedBox.height = tileHeight;
            int column = posX / tileWidth;
            int row = posY / tileHeight;
            short maxColumn = map.getMaxColumn();
            if (horizontal) {
                if (delta < 0) {
                    if (--column >= 0) {
                        if (checkFlag(536870912) && probeObstacle(map, limit, (byte) 2)) {
                            result = 4;
                        } else if (probeCollision(standing, false, (byte) 2)) {
                            result = 4;
                        }
                    }
                } else if (delta > 0 && ++column <= maxColumn) {
                    if (checkFlag(536870912) && probeObstacle(map, limit, (byte) 3)) {
                        result = 4;
                    } else if (probeCollision(standing, false, (byte) 3)) {
                        result = 4;
                    }
                }
            } else if (delta < 0) {
                if (row - 1 >= 0) {
                    boolean obstacle;
                    if (checkFlag(536870912) && probeObstacle(map, limit, (byte) 0)) {
                        obstacle = true;
                    } else {
                        obstacle = false;
                    }
                    // Toward smaller y the actor probe still runs after a limit or tile hit and
                    // leaves in sharedBox whichever rectangle has the larger bottom, the nearer
                    // one in that direction.
                    if (probeCollision(standing, obstacle, (byte) 0) || obstacle) {
                        result = 4;
                    }
                }
            } else if (delta > 0 && row + 1 <= map.getMaxRow()) {
                if (checkFlag(536870912) && probeObstacle(map, limit, (byte) 1)) {
                    result = 4;
                } else if (probeCollision(standing, false, (byte) 1)) {
                    result = 4;
                }
            }
        }
        return result;
    }

    /**
     * When the box straddles the camera limit, sharedBox becomes the limit rectangle moved one
     * whole width or height out through the given side, so its near edge lies on the limit edge:
     * limit x 100 and width 200 with side 2 give x -100 and a right edge at 100. Otherwise the
     * tiles under the box are scanned row by row, and the first tile of value 1 or 127 becomes
     * sharedBox at that cell. Returns false when nothing is found or there is no box.
     */
    private boolean probeObstacle(Camera map, Bounds limit, byte side) {
        boolean hit = true;
        Bounds box = getCollisionRectAt(posX, posY);
        if (box != null) {
            if (limit != null && !limit.contains(box) && limit.intersects(box)) {
                limit.copyTo(SpriteActor.sharedBox);
                switch (side) {
                    case 0:
                        SpriteActor.sharedBox.y = limit.y - limit.height;
                        return hit;
                    case 1:
                        SpriteActor.sharedBox.y = limit.y + limit.height;
                        return hit;
                    case 2:
                        SpriteActor.sharedBox.x = limit.x - limit.width;
                        return hit;
                    case 3:
                        SpriteActor.sharedBox.x = limit.x + limit.width;
                        return hit;
                    default:
                        return hit;
                }
            }
            // Inclusive tile range under the box: x 40 with right edge 72 and 16-wide tiles covers
            // columns 2 to 4, since the right and bottom edges use the last pixel inside.
            int firstColumn = box.x / map.getTileWidth();
            int lastColumn = (box.right() - 1) / map.getTileWidth();
            int row = box.y / map.getTileHeight();
            int lastRow = (box.bottom() - 1) / map.getTileHeight();
            for (; row <= lastRow; row++) {
                int column = firstColumn;
                while (column <= lastColumn) {
                    byte tile = map.getTile((byte) 2, column, row);
                    if (tile != 1 && tile != 127) {
                        column++;
                        continue;
                    }
                    // resolveStep already sized sharedBox to one tile, so only x and y need
                    // placing.
                    FrameBox shared = SpriteActor.sharedBox;
                    shared.x = column * shared.width;
                    FrameBox sharedRow = SpriteActor.sharedBox;
                    sharedRow.y = sharedRow.height * row;
                    landState = 0;
                    return hit;
                }
            }
        }
        return false;
    }

    /**
     * Checks the box at posX, posY against other actors, from the end of the sorted list. Only
     * actors with flags 16 and 1024 that canCollideWith allows, that are not AbstractEntry and
     * whose baseInfo[2] is not 0, not 99 and below 100 take part. Standing, the first overlapping
     * box with even flags ends the search with landState 2 and no hit, while odd flags count as a
     * hit; not standing, any overlap is a hit. A hit copies the other box into sharedBox unless an
     * earlier limit or tile hit lies nearer.
     */
    private boolean probeCollision(boolean standing, boolean obstacleHit, byte side) {
        boolean hit;
        // An actor whose baseInfo[2] is 99 ignores other actors here.
        if (baseInfo[2] == 99) {
            hit = false;
        } else {
            GrowableList<SpriteActor> actors = world.getSortedObjects();
            Bounds box = getCollisionRectAt(posX, posY);
            if (box != null) {
                box.copyTo(probeRect);
                int index = actors.size();
                while (true) {
                    index--;
                    if (index < 0) {
                        break;
                    }
                    SpriteActor other = actors.get(index);
                    if (other != null && other != this && other.checkFlag(16) && other.checkFlag(1024)
                            && canCollideWith(other) && !(other instanceof AbstractEntry) && other.baseInfo[2] != 0
                            && other.baseInfo[2] != 99 && other.baseInfo[2] < 100) {
                        FrameBox otherBox = other.getCollisionRect();
                        if (otherBox != null && probeRect.intersects(otherBox)) {
                            if (standing) {
                                if (otherBox.getFlags() % 2 != 0) {
                                    if (obstacleHit) {
                                        switch (side) {
                                            case 0:
                                                if (otherBox.bottom() < sharedBox.bottom()) {
                                                    landState = 0;
                                                    return true;
                                                }
                                                break;
                                            case 1:
                                                if (otherBox.y > sharedBox.y) {
                                                    landState = 0;
                                                    return true;
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                    otherBox.copyTo(sharedBox);
                                    landState = 0;
                                    return true;
                                }
                                landState = 2;
                                return false;
                            }
                            if (obstacleHit) {
                                switch (side) {
                                    case 0:
                                        if (otherBox.bottom() < sharedBox.bottom()) {
                                            landState = 0;
                                            return true;
                                        }
                                        break;
                                    case 1:
                                        if (otherBox.y > sharedBox.y) {
                                            landState = 0;
                                            return true;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                            otherBox.copyTo(sharedBox);
                            landState = 0;
                            return true;
                        }
                    }
                }
            }
            hit = false;
        }
        return hit;
    }

    /**
     * Actors with flag 67108864 do not block members of their own group.
     */
    private boolean canCollideWith(SpriteActor other) {
        return !other.checkFlag(67108864) || !isSameGroup(other);
    }

    /**
     * Marks exist only for actors with flag 1; callers read the cell and clear the mark before
     * changing baseInfo[7] or [8], because the mark is found by position.
     */
    private void clearMapMark() {
        Camera map = world.getCamera();
        if (checkFlag(1)) {
            map.clearMark(baseInfo[7], baseInfo[8]);
        }
    }

    private void setMapMark(byte cell) {
        Camera map = world.getCamera();
        if (checkFlag(1)) {
            map.setMark(baseInfo[7], baseInfo[8], cell);
        }
    }

    /**
     * For flag 128 actors. Without auto-scroll the actor shifts by the camera's movement since its
     * previous position, keeping its screen spot. With auto-scroll it moves by Camera.getAmount
     * every getInterval frames in the scroll direction (0 smaller y, 1 larger y, 2 smaller x, 3
     * larger x) until the view reaches that map edge: interval 4 and amount 2 in mode 3 add 2 to x
     * on frames 0, 4, 8. An interval of 0 or less never moves it.
     */
    public final void followMap() {
        if (checkFlag(128)) {
            if (!Camera.isAutoScroll()) {
                clearMapMark();
                baseInfo[7] += Camera.getX() - Camera.getPrevX();
                baseInfo[8] += Camera.getY() - Camera.getPrevY();
            } else {
                Camera map = world.getCamera();
                short interval = Camera.getInterval();
                int step = Camera.getAmount();
                int frameCount = GameBridge.getInstance().frameCount;
                switch (Camera.getMode()) {
                    case 0:
                        if (Camera.getY() > 0 && interval > 0 && frameCount % interval == 0) {
                            clearMapMark();
                            baseInfo[8] -= step;
                        }
                        break;
                    case 1:
                        if (Camera.getViewBottom() < map.getMapHeight() && interval > 0 && frameCount % interval == 0) {
                            clearMapMark();
                            baseInfo[8] += step;
                        }
                        break;
                    case 2:
                        if (Camera.getX() > 0 && interval > 0 && frameCount % interval == 0) {
                            clearMapMark();
                            baseInfo[7] -= step;
                        }
                        break;
                    case 3:
                        if (Camera.getViewRight() < map.getMapWidth() && interval > 0 && frameCount % interval == 0) {
                            clearMapMark();
                            baseInfo[7] += step;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void applyRenderState(FontBatch batch) {
        if (tintColor != -1) {
            batch.setShader(tintColor);
        }
        batch.setEffect(renderEffect);
    }

    /**
     * Runs after each draw: a tint set with 3 ticks (tintTicks -3) shows on four draws, counting
     * to -2, -1 and 0 and then clearing, and one set with 0 ticks shows on a single draw. The
     * batch shader and effect go back to -1 every time.
     */
    private void restoreRenderState(FontBatch batch) {
        // A negative tick count keeps the tint for that many frames.
        if (tintTicks < 0) {
            tintTicks++;
        } else if (tintColor != -1) {
            tintColor = -1;
        }
        batch.setShader(-1);
        batch.setEffect(-1);
    }

    /**
     * Draws only with a sprite and flag 16: particles below, the tinted sprite at the map point
     * minus the view plus the depth offset, the control centred on that point (drawX 200, width
     * 60, offset 0 give left 170), particles above, then the name text.
     */
    public void render(FontBatch batch, int viewX, int viewY) {
        boolean flipped = baseInfo[14] == 3;
        short frameIndex = baseInfo[11];
        if (sprite != null) {
            short x = baseInfo[7];
            short y = baseInfo[8];
            int drawX = x - viewX;
            int drawY = y - viewY + baseInfo[20];
            if (checkFlag(16)) {
                if (particles != null) {
                    particles.dispatchToBottom(batch);
                }
                applyRenderState(batch);
                animator.drawChannel(batch, sprite, frameIndex, drawX, drawY, flipped, currentScaleX, currentScaleY);
                if (control != null) {
                    control.setLeft(drawX - (control.getWidth() >> 1) + controlOffsetX);
                    control.setTop(drawY - (control.getHeight() >> 1) + controlOffsetY);
                }
                restoreRenderState(batch);
                if (particles != null) {
                    particles.dispatchToTop(batch);
                }
                if (nameText != null) {
                    TextFont font = FontAsset.getFont(nameFontType);
                    batch.setFontData(font);
                    batch.setColor(nameColor);
                    font.setSize(nameFontSize);
                    font.setScale(1.0F, 1.0F);
                    batch.drawText(nameText, nameOffsetX + drawX, nameOffsetY + drawY, 17);
                }
            }
        }
    }

    /**
     * Draws only labels holding a number, at the actor's screen point, each anchored to the
     * current view.
     */
    public final void renderLabels(FontBatch batch, int viewX, int viewY) {
        if (labels != null) {
            boolean flipped = baseInfo[14] == 3;
            int drawX = baseInfo[7] - viewX;
            int drawY = baseInfo[8] - viewY + baseInfo[20];
            for (TextLabel label : labels) {
                if (label.hasNumber()) {
                    renderLabel(batch, label, viewX, viewY, drawX, drawY, flipped, true);
                }
            }
        }
    }

    /**
     * A finished label is reset, which frees its slot; the last one to finish takes the actor off
     * the world overlay list that startLabel put it on.
     */
    protected void renderLabel(FontBatch batch, TextLabel label, int viewX, int viewY, int drawX, int drawY,
            boolean flipped, boolean updateAnchor) {
        if (updateAnchor) {
            label.setOffset((short) viewX, (short) viewY);
        }
        label.drawAligned(batch, drawX, drawY, flipped);
        if (label.isDone()) {
            label.reset();
            activeLabelCount--;
            if (activeLabelCount == 0) {
                world.removeOverlay(this);
            }
        }
    }

    /**
     * Draws a frame of this actor's sprite, or of the baseInfo[10] sprite, into an item view
     * through the view's own ItemState player. A missing sprite or out-of-range frame gives null.
     * For kind-0 sprites, a start frame of 0 with a positive first index only redraws without
     * advancing; with a positive start frame a looping state counts down first and stops advancing
     * once its count reaches 0. Every other case advances the state, which also steps this actor's
     * scale tween, and draws.
     */
    @Override
    public final Frame create(FontBatch batch, ItemState state, int x, int y, float drawScaleX, float drawScaleY,
            boolean useBaseSprite) {
        short frameIndex = state.getFrame();
        int delay = state.getStartFrame();
        Sprite source;
        if (useBaseSprite) {
            source = loadSprite(baseInfo[10]);
        } else {
            source = sprite;
        }
        Frame frame;
        if (source == null) {
            frame = null;
        } else if (frameIndex < 0 || frameIndex >= source.size()) {
            frame = null;
        } else {
            switch (source.getKind()) {
                case 0:
                    {
                        Frame[] frames = source.getFrames();
                        if (frames == null) {
                            return null;
                        }
                        frame = frames[frameIndex];
                        if (frame == null) {
                            return null;
                        }
                        if (delay == 0) {
                            if (state.getIndices()[0] > 0) {
                                SpriteAnimation keyFrame = state.current(frame);
                                if (keyFrame.isExtended()) {
                                    // Extended key frames fire setVisible with scripts on, which
                                    // also moves this actor along its facing.
                                    setVisible(keyFrame, false);
                                }
                                drawStateFrame(batch, state, source, frameIndex, x, y, drawScaleX, drawScaleY);
                                return frame;
                            }
                            break;
                        }
                        if (delay > 0) {
                            if (state.isLooping()) {
                                state.count--;
                            }
                            if (state.count <= 0) {
                                SpriteAnimation keyFrame = state.current(frame);
                                if (keyFrame.isExtended()) {
                                    setVisible(keyFrame, false);
                                }
                                drawStateFrame(batch, state, source, frameIndex, x, y, drawScaleX, drawScaleY);
                                return frame;
                            }
                        }
                        break;
                    }
                default:
                    break;
            }
            updateAnimator(state, source, frameIndex, true);
            drawStateFrame(batch, state, source, frameIndex, x, y, drawScaleX, drawScaleY);
            frame = source.getFrames()[frameIndex];
        }
        return frame;
    }

    @Override
    public final Frame createAction(FontBatch batch, ItemState state, int x, int y, float drawScaleX, float drawScaleY) {
        return create(batch, state, x, y, drawScaleX, drawScaleY, false);
    }

    /**
     * Uses the same tint and effect wrap as render, so preview draws also count down a tint hold.
     */
    private Frame drawStateFrame(FontBatch batch, ItemState state, Sprite source, int frameIndex, int x, int y,
            float drawScaleX, float drawScaleY) {
        boolean flipped = baseInfo[14] == 3;
        applyRenderState(batch);
        state.drawChannel(batch, source, frameIndex, x, y, flipped, drawScaleX, drawScaleY);
        restoreRenderState(batch);
        return source.getFrames()[frameIndex];
    }

    /**
     * Current key frame of frame baseInfo[11] in this actor's animator; null after dispose, or
     * without a sprite or frames.
     */
    public final SpriteAnimation getActiveFrame() {
        if (baseInfo != null && sprite != null && animator != null) {
            short frameIndex = baseInfo[11];
            Frame[] frames = sprite.getFrames();
            if (frames != null) {
                return animator.current(frames[frameIndex]);
            }
        }
        return null;
    }

    /**
     * The rectangle getters pass the base point plus the depth offset and the facing to the active
     * frame, which builds the rectangle; null without a frame.
     */
    public final Bounds getHurtRect() {
        SpriteAnimation frame = getActiveFrame();
        return frame != null ? frame.getBoundsA(baseInfo[7], (short) (baseInfo[8] + baseInfo[20]), baseInfo[14]) : null;
    }

    public final Bounds getAreaRect() {
        SpriteAnimation frame = getActiveFrame();
        return frame != null ? getAreaRect(frame) : null;
    }

    public final Bounds getAreaRect(SpriteAnimation frame) {
        return frame.getLevelTable(baseInfo[7], (short) (baseInfo[8] + baseInfo[20]), baseInfo[14]);
    }

    public final Bounds getAttackRect() {
        SpriteAnimation frame = getActiveFrame();
        return frame != null ? frame.getBoundsC(baseInfo[7], (short) (baseInfo[8] + baseInfo[20]), baseInfo[14]) : null;
    }

    public final Bounds getEffectRect() {
        SpriteAnimation frame = getActiveFrame();
        return frame != null ? frame.getBoundsD(baseInfo[7], (short) (baseInfo[8] + baseInfo[20]), baseInfo[14]) : null;
    }

    public final Bounds getTouchRect() {
        return getTouchRect(getActiveFrame());
    }

    private Bounds getTouchRect(SpriteAnimation frame) {
        return getTouchRect(frame, baseInfo[7], (short) (baseInfo[8] + baseInfo[20]));
    }

    /**
     * Copies into tempBox, so a second touch, collision or base-rect call on this actor overwrites
     * the first result; copy it out before calling another.
     */
    private Bounds getTouchRect(SpriteAnimation frame, short x, short y) {
        FrameBox box;
        if (frame != null) {
            frame.getBoundsE(x, y, baseInfo[14]).copyTo(this.tempBox);
            box = this.tempBox;
        } else {
            box = null;
        }
        return box;
    }

    public final FrameBox getCollisionRect() {
        SpriteAnimation frame = getActiveFrame();
        return frame != null ? getCollisionRect(frame) : null;
    }

    /**
     * Unlike getCollisionRect this takes the point as given, without the depth offset, which is
     * how the move probes test a candidate position.
     */
    private FrameBox getCollisionRectAt(short x, short y) {
        SpriteAnimation frame = getActiveFrame();
        return frame != null ? getCollisionRect(frame, x, y) : null;
    }

    private FrameBox getCollisionRect(SpriteAnimation frame) {
        return getCollisionRect(frame, baseInfo[7], (short) (baseInfo[8] + baseInfo[20]));
    }

    private FrameBox getCollisionRect(SpriteAnimation frame, short x, short y) {
        frame.getFrameBox(x, y, baseInfo[14]).copyTo(tempBox);
        return tempBox;
    }

    /**
     * Base rectangle from baseInfo 3 to 6 as x, y, width and height, returned in tempBox like the
     * other getters.
     */
    public final Bounds getBaseRect() {
        tempBox.x = baseInfo[3];
        tempBox.y = baseInfo[4];
        tempBox.width = baseInfo[5];
        tempBox.height = baseInfo[6];
        return tempBox;
    }

    /**
     * Exposes the static probe scratch, whose content changes with every probe by any actor.
     */
    public static FrameBox getSharedBox() {
        return sharedBox;
    }

    /**
     * Applies a buff change with notification and returns the part that stuck after clamping:
     * property 0 at 950 with property 1 at 1000, given +100, ends at 1000 and returns 50, so
     * removal later takes back exactly 50.
     */
    private int applyBuffDelta(SpriteActor source, int index, int delta) {
        int before = properties[index];
        changeProperty(index, delta, true, source.baseInfo[27]);
        return properties[index] - before;
    }

    /**
     * Adds or refreshes a buff slot and applies its stat changes, returning the slot, or null
     * without properties or while extra flag 2 is set unless forced. Stack mode 0 always adds a
     * new slot; otherwise a slot with the same template id is refreshed, matched on owner too
     * unless the mode is 2. A refresh extends the duration for repeatable templates and restarts
     * it otherwise, runs the old end curves, takes back instant stat changes, then recomputes as
     * for a new slot.
     */
    public final Slot addBuff(short id, SpriteActor source, int duration, boolean force, short level) {
        Slot slot;
        if (properties != null && (!hasExtraFlags(2) || force)) {
            if (this.buffs == null) {
                this.buffs = new ArrayList<>();
            }
            SkillTemplate template = Slot.lookupData(id);
            int templateId = id;
            byte stackMode = template.getTargetType();
            existing: {
                if (stackMode != 0) {
                    Iterator<Slot> iterator = this.buffs.iterator();
                    SkillTemplate slotTemplate;
                    do {
                        if (!iterator.hasNext()) {
                            break existing;
                        }
                        slot = iterator.next();
                        slotTemplate = slot.getData();
                    } while (slotTemplate.getId() != templateId || stackMode != 2 && slot.getOwner() != source);
                    AttributeCurve[] endCurves = slotTemplate.getCosts();
                    AttributeCurve[] startCurves = slotTemplate.getEffects();
                    if (template.isRepeatable()) {
                        slot.ticks += duration;
                        slot.attach(slot.ticks, source);
                    } else {
                        slot.attach(duration, source);
                        slot.count = 0;
                    }
                    if (endCurves != null) {
                        for (AttributeCurve curve : endCurves) {
                            unifiedCustomData[curve.attributeId] = ScriptOps.evaluateOp(curve.scale, unifiedCustomData[curve.attributeId],
                                    curve.evaluate(slot.level));
                        }
                    }
                    if (slotTemplate.isInstant()) {
                        for (int stat = 0; stat < 39; stat++) {
                            if (stat != 0 && stat != 2) {
                                addProperty(stat, -slot.values[stat]);
                            } else if (properties[stat + 1] != 0) {
                                addProperty(stat, (int) -((long) (properties[stat] * slot.values[stat + 1]) / properties[stat + 1]));
                            }
                        }
                    }
                    slot.init(template, level);
                    // Stats run from 38 down, so each maximum (1, 3) is raised before its current
                    // value (0, 2). Percentage entries use the value without the other buffs'
                    // shares: base 400 with baseValues 2500 gives 100; stat 33 uses properties[1]
                    // as its base.
                    for (int stat = 38; stat >= 0; stat--) {
                        int base = properties[stat];
                        for (Slot other : this.buffs) {
                            if (other != slot) {
                                if (stat != 0 && stat != 2) {
                                    base -= other.values[stat];
                                    continue;
                                }
                                if (properties[stat + 1] != 0) {
                                    int current = properties[stat];
                                    base = (int) (base - (long) (other.values[stat + 1] * current) / properties[stat + 1]);
                                }
                            }
                        }
                        if (template.hasProperty(stat)) {
                            if (stat == 33) {
                                base = properties[1];
                            }
                            long amount = slot.baseValues[stat] * base / 10000L;
                            slot.values[stat] = (int) amount;
                        }
                        // Current values 0 and 2 are scaled by their fill ratio, so 200 at 500 of
                        // 1000 becomes 100; raising a maximum raises its current value in
                        // proportion too, so maximum 1000 and current 500 with +200 add 100,
                        // keeping the ratio at one half.
                        if (stat != 1 && stat != 3) {
                            if ((stat == 0 || stat == 2) && properties[stat + 1] != 0) {
                                long scaled = (long) (properties[stat] * slot.values[stat]) / properties[stat + 1];
                                slot.values[stat] = (int) scaled;
                            }
                            // The slot keeps the change that actually stuck, so removal undoes
                            // exactly what was applied.
                            slot.values[stat] = applyBuffDelta(source, stat, slot.values[stat]);
                        } else if (properties[stat] != 0) {
                            int current = (int) ((long) (slot.values[stat] * properties[stat - 1]) / properties[stat]);
                            slot.values[stat] = applyBuffDelta(source, stat, slot.values[stat]);
                            addProperty(stat - 1, current);
                        }
                    }
                    clampAll();
                    if (startCurves != null) {
                        for (AttributeCurve curve : startCurves) {
                            unifiedCustomData[curve.attributeId] = ScriptOps.evaluateOp(curve.scale, unifiedCustomData[curve.attributeId],
                                    curve.evaluate(level));
                        }
                    }
                    return slot;
                }
            }
            // New slot: the same stat computation as a refresh, then the template's start curves
            // run at the given level.
            slot = Slot.obtain(id, level);
            slot.attach(duration, source);
            if (this.buffs.add(slot)) {
                slot.count = 0;
                for (int stat = 38; stat >= 0; stat--) {
                    int base = properties[stat];
                    for (Slot other : this.buffs) {
                        if (slot != other) {
                            if (stat != 0 && stat != 2) {
                                base -= other.values[stat];
                                continue;
                            }
                            if (properties[stat + 1] != 0) {
                                int current = properties[stat];
                                base = (int) (base - (long) (other.values[stat + 1] * current) / properties[stat + 1]);
                            }
                        }
                    }
                    if (template.hasProperty(stat)) {
                        if (stat == 33) {
                            base = properties[1];
                        }
                        long amount = slot.baseValues[stat] * base / 10000L;
                        slot.values[stat] = (int) amount;
                    }
                    if (stat != 1 && stat != 3) {
                        if ((stat == 0 || stat == 2) && properties[stat + 1] != 0) {
                            long scaled = (long) (properties[stat] * slot.values[stat]) / properties[stat + 1];
                            slot.values[stat] = (int) scaled;
                        }
                        slot.values[stat] = applyBuffDelta(source, stat, slot.values[stat]);
                    } else if (properties[stat] != 0) {
                        int current = (int) ((long) (slot.values[stat] * properties[stat - 1]) / properties[stat]);
                        slot.values[stat] = applyBuffDelta(source, stat, slot.values[stat]);
                        addProperty(stat - 1, current);
                    }
                }
                clampAll();
                AttributeCurve[] curves = slot.getData().getEffects();
                if (curves != null) {
                    for (AttributeCurve curve : curves) {
                        unifiedCustomData[curve.attributeId] = ScriptOps.evaluateOp(curve.scale, unifiedCustomData[curve.attributeId],
                                curve.evaluate(level));
                    }
                }
            } else {
                slot = null;
            }
        } else {
            slot = null;
        }
        return slot;
    }

    /**
     * Takes every buff's stat changes off and marks all slots dirty so tick skips them; pair it
     * with one resumeBuffs, since a second pause subtracts again. Stats are the outer loop, so
     * every slot undoes stat 0 while stat 1 still holds the buffed maximum.
     */
    public void pauseBuffs() {
        if (buffs != null && buffs.size() > 0) {
            for (int stat = 0; stat < 39; stat++) {
                for (Slot slot : buffs) {
                    slot.dirty = true;
                    if (stat != 0 && stat != 2) {
                        addProperty(stat, -slot.values[stat]);
                        continue;
                    }
                    if (properties[stat + 1] != 0) {
                        int current = properties[stat];
                        addProperty(stat, (int) -((long) (slot.values[stat + 1] * current) / properties[stat + 1]));
                    }
                }
            }
        }
    }

    /**
     * Puts paused buffs back: percentage entries are recomputed from the current property value,
     * current values 0 and 2 are rescaled by their fill ratio, other stats get their stored change
     * back, and raising a maximum also raises its current value in proportion.
     */
    public void resumeBuffs() {
        if (buffs != null && buffs.size() > 0) {
            for (int stat = 0; stat < 39; stat++) {
                for (Slot slot : buffs) {
                    slot.dirty = false;
                    SkillTemplate template = slot.getData();
                    if (template.hasProperty(stat)) {
                        long amount = properties[stat] * slot.baseValues[stat] / 10000L;
                        slot.values[stat] = (int) amount;
                        addProperty(stat, slot.values[stat]);
                    } else if (stat == 0 || stat == 2) {
                        if (properties[stat + 1] != 0) {
                            long amount = (long) (slot.values[stat] * properties[stat]) / properties[stat + 1];
                            slot.values[stat] = (int) amount;
                            addProperty(stat, slot.values[stat]);
                        }
                    } else {
                        addProperty(stat, slot.values[stat]);
                    }
                    if (stat != 1 && stat != 3) {
                        continue;
                    }
                    if (template.hasProperty(stat)) {
                        if (properties[stat] != 0) {
                            int max = properties[stat];
                            addProperty(stat - 1, (int) (slot.baseValues[stat] * max / 10000L * properties[stat - 1] / properties[stat]));
                        }
                        continue;
                    }
                    if (properties[stat] != 0) {
                        int current = properties[stat - 1];
                        addProperty(stat - 1, (int) ((long) (slot.values[stat] * current) / properties[stat]));
                    }
                }
            }
        }
    }

    /**
     * Drops every slot and writes ticks 0 into it, without reverting stats or running cost curves,
     * unlike removeBuff.
     */
    public final void clearBuffs() {
        if (buffs != null) {
            for (int i = buffs.size() - 1; i >= 0; i--) {
                buffs.remove(i).ticks = 0;
            }
        }
    }

    /**
     * Removes up to count buffs whose template id lies in fromId..toId inclusive, walking from the
     * end of the list, taking back instant stat changes and running each cost curve; a count of 0
     * or less removes nothing.
     */
    public void removeBuff(int fromId, int toId, int count) {
        if (buffs != null && count > 0) {
            for (int i = buffs.size() - 1; i >= 0; i--) {
                Slot slot = buffs.get(i);
                SkillTemplate template = slot.getData();
                int id = template.getId();
                if (id >= fromId && id <= toId && count > 0) {
                    if (template.isInstant()) {
                        for (int stat = 0; stat < 39; stat++) {
                            if (stat != 0 && stat != 2) {
                                addProperty(stat, -slot.values[stat]);
                            } else if (this.properties[stat + 1] != 0) {
                                long amount = (long) (this.properties[stat] * slot.values[stat + 1]) / this.properties[stat + 1];
                                this.properties[stat] = (int) (this.properties[stat] - amount);
                            }
                        }
                        clampAll();
                    }
                    AttributeCurve[] curves = template.getCosts();
                    if (curves != null) {
                        for (AttributeCurve curve : curves) {
                            unifiedCustomData[curve.attributeId] = ScriptOps.evaluateOp(curve.scale, unifiedCustomData[curve.attributeId],
                                    curve.evaluate(slot.level));
                        }
                    }
                    buffs.remove(i).ticks = 0;
                    count--;
                    if (count == 0) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Same stacking as addBuff, keyed on the template's order id: mode 0 always adds, otherwise an
     * effect with the same order id, and the same source unless the mode is 2, is reused. Tradable
     * templates add the duration to the turns left; others restart it along with the elapsed
     * count. A reused effect takes the new template and level.
     */
    public final SkillEffect addSkillEffect(short id, SpriteActor source, int duration, short level, byte effectType,
            int power, short effectParam) {
        if (skillSlots == null) {
            skillSlots = new ArrayList<>();
        }
        ItemTemplate template = SkillEffect.getSkillData(id);
        int orderId = template.getOrderId();
        byte stackMode = template.getCategory();
        SkillEffect effect;
        existing: {
            if (stackMode != 0) {
                Iterator<SkillEffect> iterator = skillSlots.iterator();
                do {
                    if (!iterator.hasNext()) {
                        break existing;
                    }
                    effect = iterator.next();
                } while (effect.getData().getOrderId() != orderId || stackMode != 2 && effect.getSource() != source);
                if (template.isTradable()) {
                    effect.remainingTurns += duration;
                    effect.init(effect.remainingTurns, source, effectType, power, effectParam);
                } else {
                    effect.init(duration, source, effectType, power, effectParam);
                    effect.elapsedTicks = 0;
                }
                effect.setSkill(template, level);
                return effect;
            }
        }
        effect = SkillEffect.acquire(id, level);
        effect.init(duration, source, effectType, power, effectParam);
        if (skillSlots.add(effect)) {
            effect.elapsedTicks = 0;
        } else {
            effect = null;
        }
        return effect;
    }

    /**
     * Ends up to count effects whose order id lies in fromOrder..toOrder, walking from the end of
     * the list and setting their remaining turns to 0.
     */
    public final void removeSkillEffects(int fromOrder, int toOrder, int count) {
        if (skillSlots != null && count > 0) {
            for (int i = skillSlots.size() - 1; i >= 0; i--) {
                int orderId = skillSlots.get(i).getData().getOrderId();
                if (orderId >= fromOrder && orderId <= toOrder) {
                    skillSlots.remove(i).remainingTurns = 0;
                    count--;
                    if (count == 0) {
                        return;
                    }
                }
            }
        }
    }

    /** Drops the shield (property 33) and the shares of it that buffs hold. */
    public final void clearShield() {
        if (properties != null) {
            properties[33] = 0;
        }
        if (buffs != null) {
            for (Slot slot : buffs) {
                slot.values[33] = 0;
            }
        }
    }

    /** True when the actor's sprite timeline loops. */
    @Override
    public boolean isLooping() {
        return sprite != null && sprite.getLooping();
    }

    /** Width of the active frame, the area particles attach to. */
    @Override
    public int getWidth() {
        SpriteAnimation frame = getActiveFrame();
        return frame != null ? frame.getScaledWidth() : 0;
    }

    @Override
    public int getHeight() {
        SpriteAnimation frame = getActiveFrame();
        return frame != null ? frame.getScaledHeight() : 0;
    }

    @Override
    public final boolean isDisposed() {
        return disposed;
    }

    /**
     * Releases everything the actor holds, setting skill-effect turns and buff ticks to 0 before
     * clearing their lists, and removes the control last. Afterwards baseInfo and properties are
     * null, so methods that read them, checkFlag included, throw; isDisposed reports true.
     */
    @Override
    public void dispose() {
        super.dispose();
        behavior = null;
        nameText = null;
        baseInfo = null;
        properties = null;
        sprite = null;
        tempBox = null;
        stateFrames = null;
        customData = null;
        unifiedCustomData = null;
        tag = null;
        if (animator != null) {
            animator.dispose();
            animator = null;
        }
        stateGroups = null;
        stateFlags = null;
        stateFrames = null;
        if (frameDelays != null) {
            frameDelays.clear();
            frameDelays = null;
        }
        if (replaceColors != null) {
            replaceColors.clear();
            replaceColors = null;
            replaceDone = null;
        }
        if (replaceColorsExtra != null) {
            replaceColorsExtra.clear();
            replaceColorsExtra = null;
        }
        if (replaceCache != null) {
            replaceCache.clear();
            replaceCache = null;
        }
        if (replacedActors != null) {
            replacedActors.clear();
            replacedActors = null;
        }
        if (labels != null) {
            for (int i = 0; i < labels.length; i++) {
                if (labels[i] != null) {
                    labels[i].dispose();
                    labels[i] = null;
                }
            }
            labels = null;
        }
        if (particles != null) {
            particles.dispose();
            particles = null;
        }
        if (excludedIds != null) {
            excludedIds.clear();
            excludedIds = null;
        }
        if (skillSlots != null) {
            Iterator<SkillEffect> iterator = skillSlots.iterator();
            while (iterator.hasNext()) {
                iterator.next().remainingTurns = 0;
            }
            skillSlots.clear();
            skillSlots = null;
        }
        if (buffs != null) {
            Iterator<Slot> iterator = buffs.iterator();
            while (iterator.hasNext()) {
                iterator.next().ticks = 0;
            }
            buffs.clear();
            buffs = null;
        }
        removeControl();
        disposed = true;
    }

    private boolean hasStateFlag(short state, int flag) {
        return ScriptOps.hasFlag(stateFlags[state], flag);
    }

    /**
     * Tests a flag of the current state baseInfo[9]; the hit code uses flags 2, 4, 8 and 16 to
     * hold back turning and queued reaction states.
     */
    public final boolean hasCurrentStateFlag(int flag) {
        return hasStateFlag(baseInfo[9], flag);
    }

    public final short getAttackValue() {
        return attackValue;
    }

    public final void setAttackValue(short value) {
        attackValue = value;
    }

    /**
     * enabled clears the suppress bit so applyProperty notifies, disabled sets it. Index 20 uses
     * bit 1 << 20, which has no low part and sets 0x10 in notifyMaskHigh; indices 32 and up use
     * the Ext pair the same way.
     */
    public void setNotifyUpdateUIProperty(int index, boolean enabled) {
        if (index < 32) {
            if (enabled) {
                int bit = 1 << index;
                notifyMaskLow &= ~(bit & 0xffff);
                notifyMaskHigh = (short) (~(bit >> 16 & 0xffff) & notifyMaskHigh);
            } else {
                int bit = 1 << index;
                notifyMaskLow |= bit & 0xffff;
                notifyMaskHigh = (short) (bit >> 16 & 0xffff | notifyMaskHigh);
            }
        } else if (enabled) {
            int bit = 1 << index - 32;
            notifyMaskExtLow &= ~(bit & 0xffff);
            notifyMaskExtHigh = (short) (~(bit >> 16 & 0xffff) & notifyMaskExtHigh);
        } else {
            int bit = 1 << index - 32;
            notifyMaskExtLow |= bit & 0xffff;
            notifyMaskExtHigh = (short) (bit >> 16 & 0xffff | notifyMaskExtHigh);
        }
    }

    /**
     * Exactly 1 also writes mark 1 at the current position and exactly 2 calls stop(); a combined
     * mask such as 3 sets the bits without those side effects. The bits go into the two 16-bit
     * halves.
     */
    public void setFlag(int flag) {
        switch (flag) {
            case 1:
                world.getCamera().setMark(baseInfo[7], baseInfo[8], (byte) 1);
                break;
            case 2:
                stop();
                break;
            default:
                break;
        }
        baseInfo[18] |= flag & 0xffff;
        baseInfo[19] |= flag >> 16 & 0xffff;
    }

    /**
     * clearMapMark only acts while flag 1 is still set, so it must run before the bits are
     * cleared. Clearing flag 2 while it is set switches this.mode to 6.
     */
    public void clearFlag(int flag) {
        switch (flag) {
            case 1:
            case 16:
                clearMapMark();
                break;
            case 2:
                if (checkFlag(2)) {
                    this.mode = 6;
                }
                break;
            default:
                break;
        }
        baseInfo[18] &= ~(flag & 0xffff);
        baseInfo[19] &= ~(flag >> 16 & 0xffff);
    }

    // Flags are kept as two 16-bit halves in baseInfo[18] and baseInfo[19].
    public final boolean checkFlag(int flag) {
        // The low half is masked because shorts sign-extend; any one bit of the mask being set is
        // enough for true.
        return ((baseInfo[18] & 0xffff | 0 | baseInfo[19] << 16 & ~0xffff) & flag) != 0;
    }

    /**
     * Extra flags use the same split in baseInfo[25] and [26]; addBuff refuses new buffs while
     * extra flag 2 is set, and applyDamage reads extra flag 1.
     */
    public final void addExtraFlags(int flags) {
        baseInfo[25] |= flags & 0xffff;
        baseInfo[26] |= flags >> 16 & 0xffff;
    }

    public final void removeExtraFlags(int flags) {
        baseInfo[25] &= ~(flags & 0xffff);
        baseInfo[26] &= ~(flags >> 16 & 0xffff);
    }

    public final boolean hasExtraFlags(int flags) {
        return ((baseInfo[25] & 0xffff | 0 | baseInfo[26] << 16 & ~0xffff) & flags) != 0;
    }

    public final ObjectWorld getWorld() {
        return world;
    }

    public final void setWorld(ObjectWorld world) {
        this.world = world;
    }

    public final Camera getMap() {
        return world.getCamera();
    }

    public final int getStateCode() {
        return stateCode;
    }

    public final void setHitCountListener(CountListener hitCountListener) {
        this.hitCountListener = hitCountListener;
    }

    public void onPropertyNotify(int index) {}

    /**
     * Attacks with the active frame as the skill data, from the actor's own point and facing, with
     * critical hits and turning allowed and no exclusion list; nothing happens without an active
     * frame.
     */
    public final void attack(byte targetType, byte hitType, int damage, int percent, short rangeY,
            HitListener hitListener, HitListener blockListener, HitListener dodgeListener, boolean canBlock,
            boolean canDodge, boolean ignoreDefense, boolean canPoison, boolean canReflect, boolean resistCritical,
            boolean pierceArmor, boolean forceCritical, boolean forcePoison, boolean stealMana,
            boolean forceHeavyHit, boolean usePercent, int maxTargets) {
        SpriteAnimation frame = getActiveFrame();
        if (frame != null) {
            attackArea(frame, targetType, hitType, damage, percent, rangeY, baseInfo[7], baseInfo[8], baseInfo[14],
                    canBlock, canDodge, ignoreDefense, canPoison, canReflect, resistCritical, pierceArmor,
                    forceCritical, forcePoison, forceHeavyHit, stealMana, true, false, usePercent, hitListener,
                    blockListener, dodgeListener, null, maxTargets);
        }
    }

    /**
     * Hits every target among the first getVisibleCount sorted objects whose hurt rectangle meets
     * the skill's area, up to maxTargets (a negative value never matches, so there is no limit; 0
     * does nothing). Each target judges targetType from its own side through target.canTarget, and
     * rangeY -1 turns off the vertical distance check. Once the scan runs, hitCountListener gets
     * the number of non-immune damaging hits, even 0.
     */
    public final void attackArea(SkillData skill, byte targetType, byte hitType, int damage, int percent,
            short rangeY, short x, short y, short facing, boolean canBlock, boolean canDodge, boolean ignoreDefense,
            boolean canPoison, boolean canReflect, boolean resistCritical, boolean pierceArmor,
            boolean forceCritical, boolean forcePoison, boolean forceHeavyHit, boolean stealMana,
            boolean canCritical, boolean noTurn, boolean usePercent, HitListener hitListener,
            HitListener blockListener, HitListener dodgeListener, List<SpriteActor> excluded, int maxTargets) {
        if (skill.getCategory() != 0 && maxTargets != 0) {
            Bounds area = skill.getLevelTable(x, y, facing);
            if (!area.isEmpty()) {
                GrowableList<SpriteActor> actors = world.getSortedObjects();
                int count = world.getVisibleCount();
                int hitCount = 0;
                int targetCount = 0;
                short hitStopTicks = skill.getChance();
                for (int index = 0; index < count; index++) {
                    SpriteActor target = actors.get(index);
                    if ((excluded == null || !excluded.contains(target)) && target.canTarget(this, targetType)) {
                        Bounds hurt = target.getHurtRect();
                        if (hurt != null && !hurt.isEmpty()
                                && (rangeY != -1 && Math.abs(baseInfo[8] - target.baseInfo[8]) > rangeY ? 0 : 1) != 0
                                && area.intersects(hurt)) {
                            // Targets with flag 4096 count as hit without receiveHit and are left
                            // out of hitCount.
                            boolean immune = target.checkFlag(4096);
                            if (immune || target.receiveHit(this, this, skill, damage, percent, hitType, canBlock,
                                    canDodge, ignoreDefense, canPoison, canReflect, resistCritical, pierceArmor,
                                    forceCritical, forcePoison, stealMana, canCritical, noTurn, forceHeavyHit,
                                    usePercent, blockListener, dodgeListener)) {
                                // Types 2, 3 and 4 only call the listener; 0, 1 and 5 also flag
                                // the target, set hit stop on both sides and store the offset
                                // between the area and hurt centres, so area x 100 width 40 and
                                // hurt x 110 width 20 give 120 - 120 = 0.
                                if (hitType != 0 && hitType != 1 && hitType != 5) {
                                    if ((hitType == 2 || hitType == 3 || hitType == 4) && hitListener != null) {
                                        hitListener.onHit(this, null, target);
                                    }
                                } else {
                                    target.setFlag(131072);
                                    updateHitStop(hitStopTicks);
                                    target.updateHitStop(hitStopTicks);
                                    int areaCenterX = area.x + (area.width >> 1);
                                    int areaCenterY = area.y + (area.height >> 1);
                                    int hurtCenterX = hurt.x + (hurt.width >> 1);
                                    int hurtCenterY = hurt.y + (hurt.height >> 1);
                                    target.hitOffsetX = (short) (areaCenterX - hurtCenterX);
                                    target.hitOffsetY = (short) (areaCenterY - hurtCenterY);
                                    if (!immune) {
                                        hitCount++;
                                    }
                                    if (hitListener != null) {
                                        hitListener.onHit(this, null, target);
                                    }
                                }
                                // targetCount includes immune targets and every hit type.
                                targetCount++;
                                if (targetCount == maxTargets) {
                                    break;
                                }
                            }
                        }
                    }
                }
                if (hitCountListener != null) {
                    hitCountListener.onCount(hitCount);
                }
                return;
            }
        }
    }

    /**
     * Single-target form of attackArea: (-32768, -32768) means use this actor's point and facing.
     * An empty area counts as reaching the target and is passed as noTurn, so the target does not
     * turn. The listener gets 0 or 1 once the hurt and vertical range checks pass.
     */
    public final void attackTarget(SkillData skill, SpriteActor target, byte hitType, int damage, int percent,
            short rangeY, short x, short y, short facing, boolean canBlock, boolean canDodge, boolean ignoreDefense,
            boolean canPoison, boolean canReflect, boolean resistCritical, boolean pierceArmor,
            boolean forceCritical, boolean forcePoison, boolean stealMana, boolean forceHeavyHit,
            boolean usePercent, HitListener hitListener, HitListener blockListener, HitListener dodgeListener) {
        if (skill.getCategory() != 0) {
            if (x == -32768 && y == -32768) {
                x = baseInfo[7];
                y = baseInfo[8];
                facing = baseInfo[14];
            }
            Bounds area = skill.getLevelTable(x, y, facing);
            short hitStopTicks = skill.getChance();
            Bounds hurt = target.getHurtRect();
            if (hurt != null && !hurt.isEmpty()
                    && (rangeY != -1 && Math.abs(baseInfo[8] - target.baseInfo[8]) > rangeY ? 0 : 1) != 0) {
                int hitCount;
                if ((!area.isEmpty() && !area.intersects(hurt) ? 0 : 1) != 0) {
                    boolean immune = target.checkFlag(4096);
                    boolean areaEmpty = area.isEmpty();
                    if ((immune || target.receiveHit(this, this, skill, damage, percent, hitType, canBlock, canDodge,
                            ignoreDefense, canPoison, canReflect, resistCritical, pierceArmor, forceCritical,
                            forcePoison, stealMana, true, areaEmpty, forceHeavyHit, usePercent, blockListener,
                            dodgeListener)) && (hitType == 0 || hitType == 1 || hitType == 5)) {
                        target.setFlag(131072);
                        updateHitStop(hitStopTicks);
                        target.updateHitStop(hitStopTicks);
                        int areaCenterX = area.x + (area.width >> 1);
                        int areaCenterY = area.y + (area.height >> 1);
                        int hurtCenterX = hurt.x + (hurt.width >> 1);
                        int hurtCenterY = hurt.y + (hurt.height >> 1);
                        target.hitOffsetX = (short) (areaCenterX - hurtCenterX);
                        target.hitOffsetY = (short) (areaCenterY - hurtCenterY);
                        hitCount = !immune ? 1 : 0;
                        if (hitListener != null) {
                            hitListener.onHit(this, null, target);
                        }
                    } else {
                        hitCount = 0;
                    }
                } else {
                    hitCount = 0;
                }
                if (hitCountListener != null) {
                    hitCountListener.onCount(hitCount);
                }
            }
        }
    }

    /**
     * Positive when this actor's property 13 is above the attacker's; the level bonuses in
     * receiveHit and applyDamage apply only then.
     */
    private int levelDifference(PropertySource source) {
        return properties[13] - source.getValue(13);
    }

    /**
     * Resolves one hit on this actor by type: 0, 1 and 5 roll a block, then a dodge, and otherwise
     * deal damage; 2 rewrites property 2; 3 adds to property 0; 4 adds to the shield in property
     * 33. Types 2 to 4 need a category-1 skill or none. Returns whether the hit took effect.
     */
    public final boolean receiveHit(SpriteActor attacker, PropertySource source, SkillData skill, int damage,
            int percent, byte hitType, boolean canBlock, boolean canDodge, boolean ignoreDefense, boolean canPoison,
            boolean canReflect, boolean resistCritical, boolean pierceArmor, boolean forceCritical,
            boolean forcePoison, boolean stealMana, boolean canCritical, boolean noTurn, boolean forceHeavyHit,
            boolean usePercent, HitListener blockListener, HitListener dodgeListener) {
        boolean hit;
        switch (hitType) {
            case 0:
            case 1:
            case 5:
                {
                    // Chances are out of 10000: block 1500 against attacker value 500, with a
                    // level lead of 2 and gameData width 100, gives 1000 + 200 = 1200.
                    int blockChance = properties[10] - source.getValue(9);
                    int dodgeChance = properties[34] - source.getValue(9);
                    int levelDiff = levelDifference(source);
                    if (levelDiff > 0) {
                        blockChance += gameData.getWidth() * levelDiff;
                        dodgeChance += gameData.getHeight() * levelDiff;
                    }
                    if (!noTurn) {
                        faceAttacker(attacker);
                    }
                    if (canBlock && GeometryUtil.chance(blockChance, 10000)) {
                        short state;
                        if (skill == null) {
                            state = -1;
                        } else {
                            state = skill.getMaxValue();
                        }
                        // A block queues the skill's getMaxValue state unless flag 262144 is set
                        // or the current state has flag 4.
                        if (!checkFlag(262144) && state != -1 && !hasCurrentStateFlag(4)) {
                            pendingState = state;
                        }
                        if (blockListener != null) {
                            blockListener.onHit(attacker, source, this);
                        }
                        hit = false;
                        break;
                    }
                    if (canDodge && GeometryUtil.chance(dodgeChance, 10000)) {
                        if (dodgeListener != null) {
                            dodgeListener.onHit(attacker, source, this);
                        }
                        hit = false;
                        break;
                    }
                    // Critical is forced, or rolled from the attacker's value 11 minus, when
                    // resistCritical is set, properties[17] plus a per-level share for a higher
                    // target. applyDamage's result is not used, so an unblocked, undodged hit
                    // returns true.
                    applyDamage(attacker, source, damage, percent, hitType, skill, ignoreDefense,
                            forceCritical ? true
                            : canCritical
                            ? GeometryUtil.chance(source.getValue(11)
                            - (resistCritical ? levelDiff > 0 ? properties[17] + gameData.getDepth() * levelDiff : properties[17] : 0), 10000) : false,
                            canPoison, canReflect, pierceArmor, forcePoison, forceHeavyHit, usePercent, levelDiff);
                    applyHitReaction(skill);
                    hit = true;
                    break;
                }
            case 2:
                {
                    if (skill != null && skill.getCategory() != 1) {
                        hit = false;
                        break;
                    }
                    int manaDelta;
                    // Property 2 is set, not reduced: 300 with attacker value 21 of 50 becomes
                    // 250, and percent 40 leaves 120. With stealMana the attacker gains value 21,
                    // or all of property 2 when the new value would be negative.
                    if (usePercent) {
                        manaDelta = properties[2] * percent / 100;
                    } else {
                        manaDelta = properties[2] - source.getValue(21);
                    }
                    if (stealMana) {
                        if (manaDelta >= 0) {
                            drainedMana = source.getValue(21);
                        } else {
                            drainedMana = properties[2];
                        }
                        attacker.changeProperty(2, drainedMana, true, attacker.baseInfo[27]);
                    }
                    applyProperty(2, manaDelta, true, attacker.baseInfo[27]);
                    attacker.setFlag(2097152);
                    setFlag(4194304);
                    hit = true;
                    break;
                }
            case 3:
                {
                    if (skill != null && skill.getCategory() != 1) {
                        hit = false;
                        break;
                    }
                    // The critical bonus is the attacker's value 18, floored at 0, in basis
                    // points: 200 with 5000 becomes 300, and properties[37] 1000 then raises it to
                    // 330 before it is added.
                    if (forceCritical ? true : canCritical ? GeometryUtil.chance(source.getValue(11), 10000) : false) {
                        int bonus = source.getValue(18);
                        if (bonus < 0) {
                            bonus = 0;
                        }
                        bonus += 10000;
                        damage = bonus * damage / 10000;
                    }
                    int amount = (usePercent ? properties[1] * percent / 100 : damage) * (properties[37] + 10000) / 10000;
                    changeProperty(0, amount, true, attacker.baseInfo[27]);
                    setFlag(16777216);
                    healAmount = amount;
                    hit = true;
                    break;
                }
            case 4:
                {
                    if (skill != null && skill.getCategory() != 1) {
                        hit = false;
                        break;
                    }
                    // Same scaling as type 3, credited to the shield in property 33, with extra
                    // flag 4 set.
                    if (forceCritical ? true : canCritical ? GeometryUtil.chance(source.getValue(11), 10000) : false) {
                        int bonus = source.getValue(18);
                        if (bonus < 0) {
                            bonus = 0;
                        }
                        bonus += 10000;
                        damage = bonus * damage / 10000;
                    }
                    int amount = (usePercent ? properties[1] * percent / 100 : damage) * (properties[37] + 10000) / 10000;
                    changeProperty(33, amount, true, attacker.baseInfo[27]);
                    addExtraFlags(4);
                    shieldGain = amount;
                    hit = true;
                    break;
                }
            default:
                hit = false;
                break;
        }
        return hit;
    }

    public boolean isSameGroup(SpriteActor other) {
        return baseInfo[12] == other.baseInfo[12];
    }

    /**
     * Decides from this actor's side whether other may target it: this actor needs flag 16 and
     * must not list other's baseInfo[10] in excludedIds. Type 0 allows other groups, 1 the same
     * group, 2 only itself, 3 its group but not itself, 4 anyone, 5 anyone except other members of
     * its group, 6 anyone except itself.
     */
    public boolean canTarget(SpriteActor other, byte targetType) {
        boolean allowed = false;
        if (checkFlag(16) && (excludedIds == null || excludedIds.size() == 0 || !excludedIds.contains(other.baseInfo[10]))) {
            switch (targetType) {
                case 0:
                    if (!isSameGroup(other)) {
                        allowed = true;
                    }
                    break;
                case 1:
                    allowed = isSameGroup(other);
                    break;
                case 2:
                    if (this == other) {
                        allowed = true;
                    }
                    break;
                case 3:
                    if (this != other && isSameGroup(other)) {
                        allowed = true;
                    }
                    break;
                case 4:
                    allowed = true;
                    break;
                case 5:
                    if (this != other && isSameGroup(other)) {
                        break;
                    }
                    allowed = true;
                    break;
                case 6:
                    if (this != other) {
                        allowed = true;
                    }
                    break;
                default:
                    break;
            }
        }
        return allowed;
    }

    /**
     * Only in stage speed modes 0 and 1, for actors with flag 256 whose current state lacks flag
     * 8: faces 3 when the attacker has a larger x, otherwise 2, equal x included.
     */
    private void faceAttacker(SpriteActor attacker) {
        switch (stage.getSpeedMode()) {
            case 0:
            case 1:
                if (checkFlag(256) && !hasCurrentStateFlag(8)) {
                    if (baseInfo[7] < attacker.baseInfo[7]) {
                        setFacing((byte) 3, false);
                        break;
                    }
                    setFacing((byte) 2, false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * With a skill, the move direction turns opposite the facing under the same flag 256 and state
     * flag 8 rule as turning, and unless flag 512 is set the skill's getMinValue bits are added as
     * extra flags.
     */
    private void applyHitReaction(SkillData skill) {
        if (skill != null) {
            if (checkFlag(256) && !hasCurrentStateFlag(8)) {
                setMoveDirection(ScriptOps.opposite((byte) baseInfo[14]));
            }
            if (!checkFlag(512)) {
                addExtraFlags(skill.getMinValue());
            }
        }
    }

    /**
     * A negative tintTicks is a running hold, so a new tint replaces it only when forced, as
     * applyDamage does; ticks 3 is stored as -3.
     */
    public final void setTint(int color, byte ticks, boolean force) {
        if (tintTicks >= 0 || force) {
            tintColor = color;
            tintTicks = (byte) -ticks;
        }
    }

    public final void setRenderEffect(int effect) {
        renderEffect = effect;
    }

    /**
     * properties[15] is a per-mille spread: base 200 with 100 gives 20 either way, a range of 180
     * to 220, and both ends are floored at 0.
     */
    public final int randomSpread(int base) {
        int spread = properties[15] * base / 1000;
        int low = base - spread;
        int high = spread + base;
        return GeometryUtil.randomRange(low < 0 ? 0 : low, high >= 0 ? high : 0);
    }

    /**
     * Adds the dotDamage that targets' applyDamage summed on this actor as an attacker, with
     * notification and this actor's baseInfo[27] as the source.
     */
    public final void applyDot() {
        changeProperty(0, dotDamage, true, baseInfo[27]);
    }

    /**
     * The label style comes from the attacker's effect table, its baseInfo[27].
     */
    private void showEffectLabel(SpriteActor source, int kind, int value) {
        applyTarget(kind, value, source.baseInfo[27]);
    }

    /**
     * Shows a label of the given kind from the attacker's effect table; subclasses place it
     * their own way.
     */
    public void applyTarget(int kind, int value, int effectId) {
        // The table is looked up only for actors with flag 64, the flag that also gives them
        // labels.
        EffectTable table = null;
        if (effectId != -1 && checkFlag(64)) {
            table = gameData.getAnimation(effectId);
        }
        if (table != null) {
            short fontId = table.getEntry(kind).getIndex();
            short[] style = table.getRanges(kind);
            short[] offsets = table.getBounds(kind);
            startLabel(value, fontId, baseInfo[7], (short) (baseInfo[8] + baseInfo[20]), style, offsets);
        }
    }

    /**
     * Computes and applies damage for hit types 0 and 1 with a category-1 skill or none, then
     * picks a reaction state; returns whether property 0 is still above 0. usePercent takes
     * percent of this actor's property 1 and skips the defense, critical, level and bonus steps.
     */
    protected boolean applyDamage(SpriteActor attacker, PropertySource source, int damage, int percent,
            byte hitType, SkillData skill, boolean ignoreDefense, boolean critical, boolean canPoison,
            boolean canReflect, boolean pierceArmor, boolean forcePoison, boolean forceHeavyHit,
            boolean usePercent, int levelDiff) {
        if (skill != null) {
            lastHitType = skill.getKind();
        }
        if ((skill == null || skill.getCategory() == 1) && (hitType == 0 || hitType == 1)) {
            int total;
            if (damage == 0) {
                total = 0;
            } else {
                long amount = damage;
                if (usePercent) {
                    total = properties[1] * percent / 100;
                } else {
                    long defense;
                    // Defense is this actor's value 6 for type 0 or 8 for type 1, cut by the
                    // attacker's template share in basis points (raw 2000 on 500 removes 100) and,
                    // with pierceArmor, by the attacker's full value 24 or 25.
                    if (ignoreDefense) {
                        defense = 0L;
                    } else {
                        int value;
                        switch (hitType) {
                            case 0:
                                {
                                    long armor = properties[6];
                                    value = (int) ((source.hasProperty(24) ? armor - source.getRawValue(24) * armor / 10000L : armor) - (pierceArmor ? source.getValue(24) : 0));
                                    break;
                                }
                            case 1:
                                {
                                    long armor = properties[8];
                                    value = (int) ((source.hasProperty(25) ? armor - source.getRawValue(25) * armor / 10000L : armor) - (pierceArmor ? source.getValue(25) : 0));
                                    break;
                                }
                            default:
                                value = 0;
                                break;
                        }
                        defense = value;
                    }
                    // The critical bonus is the attacker's value 18 minus this actor's 32, floored
                    // at 0, so 5000 turns 200 into 300.
                    if (critical) {
                        int bonus = source.getValue(18) - properties[32];
                        if (bonus < 0) {
                            bonus = 0;
                        }
                        bonus += 10000;
                        amount = bonus * amount / 10000L;
                    }
                    // Factor 0 subtracts defense, turning a negative result into 1; otherwise
                    // damage is scaled by f*100 / (f*100 + 6 * abs(defense)): factor 1, 200 damage
                    // and defense 50 give 20000 / 400 = 50, and defense -50 gives 400 - 50 = 350.
                    if (defense != 0L) {
                        int factor = gameData.getVersion();
                        if (factor == 0) {
                            amount -= defense;
                            if (amount < 0L) {
                                amount = 1L;
                            }
                        } else {
                            long scale = factor * 100;
                            long scaled = scale * amount;
                            long reduced = scaled / (scale + 6L * Math.abs(defense));
                            if (reduced == 0L && scaled > 0L) {
                                reduced = 1L;
                            }
                            if (defense < 0L) {
                                amount = (amount << 1) - reduced;
                            } else {
                                amount = reduced;
                            }
                        }
                    }
                    // A higher target cuts damage by getRank or getTier percent per level, so 5
                    // with a lead of 2 keeps 90%.
                    if (levelDiff > 0) {
                        byte reduction;
                        switch (hitType) {
                            case 0:
                                reduction = gameData.getRank();
                                break;
                            case 1:
                                reduction = gameData.getTier();
                                break;
                            default:
                                reduction = 0;
                                break;
                        }
                        amount = (100 - reduction * levelDiff) * amount / 100L;
                    }
                    // This actor's property 30 or 31 then adds a basis-point factor, and a result
                    // of 0 or less still deals 1.
                    int bonus;
                    switch (hitType) {
                        case 0:
                            bonus = properties[30];
                            break;
                        case 1:
                            bonus = properties[31];
                            break;
                        default:
                            bonus = 0;
                            break;
                    }
                    bonus += 10000;
                    long result = bonus * amount / 10000L;
                    total = (int) (result <= 0L ? 1L : result);
                }
            }
            // damageDealt is credited to the attacker only when this actor has flag 65536.
            if (checkFlag(65536)) {
                attacker.damageDealt += total;
            }
            lastDamage = total;
            // The shield in 33 absorbs first, and buff shares of it drain in list order too. With
            // shield 30 and 100 damage, label 6 shows 30, the shield reaches -70, property 0 drops
            // by 70 (or rises by 70 with extra flag 1), label 2 or 0 shows 70, and the shield
            // returns to 0.
            if (properties[33] > 0) {
                showEffectLabel(attacker, 6, Math.min(properties[33], total));
            }
            properties[33] -= total;
            if (this.buffs != null) {
                Iterator<Slot> iterator = this.buffs.iterator();
                int rest = total;
                while (iterator.hasNext()) {
                    Slot slot = iterator.next();
                    if (slot.values[33] > 0) {
                        int left = slot.values[33] - rest;
                        if (left >= 0) {
                            slot.values[33] = left;
                            break;
                        }
                        rest = -left;
                        slot.values[33] = 0;
                    }
                }
            }
            if (properties[33] < 0) {
                int hp = properties[0];
                applyProperty(0, (hasExtraFlags(1) ? -properties[33] : properties[33]) + hp, false, -1);
                if (critical) {
                    showEffectLabel(attacker, 2, -properties[33]);
                } else {
                    showEffectLabel(attacker, 0, -properties[33]);
                }
                properties[33] = 0;
            }
            // Poison and reflection act on the attacker: a poison roll flags it and adds its value
            // 20, in basis points of the damage, to its dotDamage, queuing it with the world; a
            // reflection roll at properties[22] takes properties[23] basis points of the damage
            // from its property 0.
            if ((forcePoison || canPoison) && GeometryUtil.chance(forcePoison ? 10000 : source.getValue(19), 10000)) {
                attacker.setFlag(1048576);
                int dot = source.getValue(20) * total / 10000;
                if (dot != 0) {
                    attacker.dotDamage = dot + attacker.dotDamage;
                    world.queueDeferred(attacker);
                }
            }
            if (canReflect && GeometryUtil.chance(properties[22], 10000)) {
                attacker.setFlag(8388608);
                int reflected = properties[23] * total / 10000;
                attacker.changeProperty(0, -reflected, true, baseInfo[27]);
                attacker.reflectedDamage = reflected + attacker.reflectedDamage;
            }
        }
        boolean alive;
        // Above 0, the skill's getDecay state is queued with a forced tint from the skill, unless
        // forceHeavyHit or a roll at the attacker's value 28 picks getStep instead; flag 262144
        // and state flags 2 and 16 hold those back. At 0 or less getDuration is queued with
        // nothing holding it back. States outside stateFrames are ignored.
        if (properties[0] > 0) {
            if (!forceHeavyHit && !GeometryUtil.chance(source.getValue(28), 10000)) {
                short state = -1;
                if (skill != null) {
                    state = skill.getDecay();
                    setTint(skill.getId(), skill.getFlags(), true);
                }
                if (!checkFlag(262144) && state != -1 && state < stateFrames.length && !hasCurrentStateFlag(2)) {
                    pendingState = state;
                }
            } else {
                short state;
                if (skill == null) {
                    state = -1;
                } else {
                    state = skill.getStep();
                }
                if (!checkFlag(262144) && state != -1 && state < stateFrames.length && !hasCurrentStateFlag(16)) {
                    pendingState = state;
                }
            }
            alive = true;
        } else {
            short state;
            if (skill == null) {
                state = -1;
            } else {
                state = skill.getDuration();
            }
            if (state != -1 && state < stateFrames.length) {
                pendingState = state;
            }
            alive = false;
        }
        return alive;
    }

    /**
     * Centre of the active frame's area rectangle, or Integer.MIN_VALUE when the frame is not
     * extended or the area is empty; getCenterY works the same way.
     */
    public final int getCenterX() {
        int center = Integer.MIN_VALUE;
        SpriteAnimation frame = getActiveFrame();
        if (frame != null && frame.isExtended()) {
            Bounds area = getAreaRect(frame);
            if (!area.isEmpty()) {
                center = area.x + (area.width >> 1);
            }
        }
        return center;
    }

    public final int getCenterY() {
        int center = Integer.MIN_VALUE;
        SpriteAnimation frame = getActiveFrame();
        if (frame != null && frame.isExtended()) {
            Bounds area = getAreaRect(frame);
            if (!area.isEmpty()) {
                center = area.y + (area.height >> 1);
            }
        }
        return center;
    }

    /**
     * Reads a value by group: 0 from baseInfo, 1 from properties (Integer.MIN_VALUE without them),
     * 2 customData, 5 getStat, 8 unifiedCustomData; any other group gives 0.
     */
    public final int getStatValue(int group, int index) {
        int value = 0;
        switch (group) {
            case 0:
                if (index < 17) {
                    value = baseInfo[index];
                    break;
                }
                // Indices from 17 are derived: 17 and 18 the right and bottom of the base
                // rectangle, 19 a ProgressTracker's level, 20 and 21 the screen position (camera
                // minus its offset), and 22 to 26 the slots setBaseInfo writes under the same
                // numbers.
                switch (index) {
                    case 17:
                        value = baseInfo[3] + baseInfo[5];
                        break;
                    case 18:
                        value = baseInfo[4] + baseInfo[6];
                        break;
                    case 19:
                        if (this instanceof ProgressTracker) {
                            value = ((ProgressTracker) this).getLevel();
                        }
                        break;
                    case 20:
                        {
                            int originX = Camera.getX() - Camera.getOffsetX();
                            value = baseInfo[7] - originX;
                            break;
                        }
                    case 21:
                        {
                            int originY = Camera.getY() - Camera.getOffsetY();
                            value = baseInfo[8] - originY;
                            break;
                        }
                    case 22:
                        value = baseInfo[20];
                        break;
                    case 23:
                        value = baseInfo[21];
                        break;
                    case 24:
                        value = baseInfo[22];
                        break;
                    case 25:
                        value = baseInfo[23];
                        break;
                    case 26:
                        value = baseInfo[27];
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                value = properties == null ? Integer.MIN_VALUE : properties[index];
                break;
            case 2:
                value = customData[index];
                break;
            case 5:
                value = getStat(index);
                break;
            case 8:
                value = unifiedCustomData[index];
                break;
            default:
                break;
        }
        return value;
    }

    /**
     * Passes -32768 for both coordinates to the label.
     */
    public final void startLabel(int value, short fontId, short[] style, short[] offsets) {
        startLabel(value, fontId, (short) -32768, (short) -32768, style, offsets);
    }

    public final void startLabel(int value, short fontId, short x, short y, short[] style, short[] offsets) {
        startLabel(value, fontId, x, y, (byte) 0, style, offsets);
    }

    /**
     * Starts the first free label, and the first active one puts the actor on the world overlay
     * list. When all ten are busy, fontId is -1 or there are no labels, the number is dropped.
     * style must hold at least two entries.
     */
    public final void startLabel(int value, short fontId, short x, short y, byte mode, short[] style, short[] offsets) {
        if (labels != null && fontId != -1) {
            for (int i = 0; i < labels.length; i++) {
                TextLabel label = labels[i];
                if (!label.hasNumber()) {
                    if (activeLabelCount == 0) {
                        world.addOverlay(this);
                    }
                    activeLabelCount++;
                    label.resetCursor();
                    label.setMode(mode);
                    label.setOffsets(offsets);
                    label.setStyle(style[0], style[1]);
                    label.setPosition(value, fontId, x, y);
                    return;
                }
            }
            return;
        }
    }

    /**
     * Calls resetIfStyle on every slot and lowers the active count once per slot, whatever each
     * reset did, floored at 0; reaching 0 removes the actor from the overlay list.
     */
    public final void stopLabels(short style) {
        if (labels != null) {
            for (int i = 0; i < labels.length; i++) {
                labels[i].resetIfStyle(style);
                activeLabelCount--;
                if (activeLabelCount <= 0) {
                    activeLabelCount = 0;
                    if (world != null) {
                        world.removeOverlay(this);
                    }
                }
            }
        }
    }

    /**
     * Adds one sheet colour mapping, ignoring -1 on either side. The first call needs a sprite
     * with frames to size replaceDone; later calls clear it so every frame is remapped with the
     * full map when it next becomes current, and the current frame is remapped at once.
     */
    public void replaceMLG(int color, int newColor) {
        if (color != -1 && newColor != -1) {
            if (replaceColors == null) {
                replaceColors = new IntSparseArray();
                replaceCache = new HashMap<>();
                replaceDone = new boolean[sprite.getFrames().length];
            } else {
                Arrays.fill(replaceDone, false);
            }
            replaceColors.put(color, newColor);
            remapColors(baseInfo[11]);
        }
    }

    /**
     * Same as the two-argument form plus a palette mapping applied to the parts' frame indices;
     * all four values must differ from -1.
     */
    public void replaceMLG(int color, int palette, int newColor, int newPalette) {
        if (color != -1 && palette != -1 && newColor != -1 && newPalette != -1) {
            if (replaceColors == null) {
                replaceColors = new IntSparseArray();
                replaceCache = new HashMap<>();
                replaceDone = new boolean[sprite.getFrames().length];
            } else {
                Arrays.fill(replaceDone, false);
            }
            if (replaceColorsExtra == null) {
                replaceColorsExtra = new IntSparseArray();
            }
            replaceColors.put(color, newColor);
            replaceColorsExtra.put(palette, newPalette);
            remapColors(baseInfo[11]);
        }
    }

    /**
     * getReplaceActor returns the mapped actor, or the given one when no mapping is set.
     */
    public void addReplaceActor(SpriteActor actor, SpriteActor replacement) {
        if (replacedActors == null) {
            replacedActors = new HashMap<>();
        }
        replacedActors.put(actor, replacement);
    }

    public final void removeReplaceActor(SpriteActor actor) {
        if (replacedActors != null) {
            replacedActors.remove(actor);
        }
    }

    public final SpriteActor getReplaceActor(SpriteActor actor) {
        if (replacedActors != null) {
            SpriteActor replacement = replacedActors.get(actor);
            if (replacement != null) {
                actor = replacement;
            }
        }
        return actor;
    }

    /**
     * Writes value into other's baseInfo[21], index 23 in setBaseInfo and getStatValue, when
     * this.canTarget(other) allows it, which checks this actor's flag 16 and exclusions.
     */
    public final boolean markTarget(SpriteActor other, int targetType, short value) {
        boolean marked;
        if (canTarget(other, (byte) targetType)) {
            other.baseInfo[21] = value;
            marked = true;
        } else {
            marked = false;
        }
        return marked;
    }

    /**
     * Takes an effect instance by id from the stage's network pool.
     */
    public void addParticleEffect(int effectId, int offsetX, int offsetY, boolean follow, boolean front,
            boolean repeat) {
        addParticle(stage.getNetwork().acquire(effectId), offsetX, offsetY, follow, front, repeat);
    }

    /**
     * Following particles get the shared placement callback; the particle group is created on
     * first use.
     */
    public final boolean addParticle(Entity effect, int offsetX, int offsetY, boolean follow, boolean front,
            boolean repeat) {
        return getParticleGroup().addChild(effect, this, offsetX, offsetY, follow, front, repeat, follow ? particleCallback : null);
    }

    public void removeParticleEffect(int effectId) {
        Entity effect = stage.getNetwork().findInstance(effectId);
        if (effect != null) {
            removeParticle(effect);
        }
    }

    public final void removeParticle(Entity effect) {
        getParticleGroup().removeChild(effect);
    }

    private ElementGroup getParticleGroup() {
        if (particles == null) {
            particles = new ElementGroup();
        }
        return particles;
    }

    /**
     * baseInfo[23], exposed as index 25, lowers the speed by a hundredth per unit: 2.0 with 50
     * becomes 1.5, and 0 leaves it unchanged.
     */
    @Override
    public final void update(Camera map, float speed, byte mode, byte direction, boolean force) {
        super.update(map, baseInfo[23] == 0 ? speed : speed - baseInfo[23] / 100.0F, mode, direction, force);
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Copies the name text and all its styling fields.
     */
    public void copyNameFrom(SpriteActor other) {
        nameText = other.nameText;
        nameColor = other.nameColor;
        nameFontType = other.nameFontType;
        nameFontSize = other.nameFontSize;
        nameOffsetX = other.nameOffsetX;
        nameOffsetY = other.nameOffsetY;
    }

    /**
     * Gets a copy from the world pool, places it clamped and sets its visibility. A visible copy
     * writes a mark at the requested (x, y): with flag 1, 0 when its baseInfo[2] is 0 and 1
     * otherwise; without flag 1, 2. Hiding clears flag 16, which also clears its mark. Returns
     * null when the world gives no copy.
     */
    public SpriteActor clone(short x, short y, boolean visible) {
        int occupiedMark = 1;
        SpriteActor copy = world.acquireObject(this);
        if (copy != null) {
            Camera map = world.getCamera();
            copy.setPositionClamped((int) x, (int) y);
            if (visible) {
                copy.setFlag(16);
                if (copy.checkFlag(1)) {
                    map.setMark(x, y, copy.baseInfo[2] == 0 ? (byte) 0 : (byte) occupiedMark);
                } else {
                    map.setMark(x, y, (byte) 2);
                }
            } else {
                copy.clearFlag(16);
            }
        }
        return copy;
    }

    public final boolean isSelected() {
        return selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public abstract Object clone();

    public abstract byte[][] getStateTable();

    /**
     * Called with source null on successful hits from attackArea and attackTarget, and with the
     * hit's source on blocks and dodges.
     */
    public interface HitListener {
        void onHit(SpriteActor attacker, PropertySource source, SpriteActor target);
    }

    /**
     * Receives the number of non-immune damaging hits from one attack call.
     */
    public interface CountListener {
        void onCount(int count);
    }
}
