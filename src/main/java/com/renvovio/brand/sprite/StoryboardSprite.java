/*
 * Plays one timeline-driven visual effect: configure stores the timeline, target and drawing
 * options, packs fifteen boolean options into the flags bits, picks a start point and an initial
 * velocity by timeline type, and links the timeline frames to the owner's tracks. Each update call
 * advances a step counter, waits out the pre-frames, then issues hits through the animation actor,
 * checks overlaps with the other sprites in the passed list, follows the camera and moves the
 * sprite. Part changes are requested by writing state; update copies state into phase and resets
 * the cursor at the start of the next call. draw renders only after the pre-frames have passed.
 */
package com.renvovio.brand.sprite;

import com.renvovio.black.platform.FontBatch;
import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.animation.sprite.SequencePlayer;
import com.renvovio.brand.animation.sprite.SoundBank;
import com.renvovio.brand.Mlql.item.ItemTemplate;
import com.renvovio.brand.script3.ScriptOps;
import com.renvovio.core.geom.Geometry;

import java.util.ArrayList;
import java.util.List;

/**
 * Other sprites in the same update list read this object's active, timeline, cursor, phase and
 * position fields and write its state during their collision checks.
 */
public final class StoryboardSprite extends com.renvovio.brand.scene.world.actor.ActorBase implements com.renvovio.core.lifecycle.AdContract {
    /**
     * Actor that receives every hit, supplies world, map and frame data, and is handed to each
     * part played by applyState.
     */
    private com.renvovio.brand.cache.SpriteActor animation;
    /**
     * Cleared by update when the sprite leaves its bounds or its loop or tail part runs out; other
     * sprites skip inactive ones in their collision checks.
     */
    private boolean active;
    /**
     * Must be set before setActive(true), which reads its flags; configure assigns it before
     * calling setActive.
     */
    SpriteFrame timeline;
    /**
     * Ticks since activation: setActive sets it to -1, so the first update brings it to 0; it is
     * compared with the timeline offset for pre-frames and with the start time for the loop end.
     */
    private int stepIndex;
    /**
     * Part being played: 0 for the main part, 1 for the loop part and 2 for
     * the tail part
     */
    int phase = -1;
    /*
     * Requested part, copied to phase on the next update
     */
    int state;
    /**
     * Float so fractional velocities accumulate across ticks; every consumer receives them cast to
     * short or int, which truncates toward zero.
     */
    private float x,  y;
    /**
     * Displacement per tick, set by configure and changed by the per-type movement in update.
     */
    private float velocityX,  velocityY;
    /**
     * Speed of type 1 homing, started from the timeline startX and raised by scaleX each tick.
     */
    private float speedRate;
    /**
     * Index into the frame data offsets
     */
    private int frameIndex;
    /**
     * Supplies the tracks linked into the timeline and is shared with the cursor.
     */
    private SoundBank owner;
    /**
     * Play position inside the current part; reset whenever phase changes and on each setActive
     * call.
     */
    private SequencePlayer cursor;
    private byte easing;
    /**
     * The value -32768 means no scale percentage; update then uses the computed alpha as the
     * magnify value.
     */
    private short scalePercent;
    private short baseScale;
    /**
     * Option bits set by configure
     */
    private short flags;
    /**
     * When non-null, update adjusts alpha with this template's property for the blend mode, looked
     * up with groupId; absolute selects replacing or adding.
     */
    private ItemTemplate propertyProvider;
    private short groupId;
    private boolean absolute;
    /**
     * Frame list handed on to the animation; only created when the timeline
     * has the flags 8 and 8192.
     */
    private List<com.renvovio.brand.cache.SpriteActor> frameList;
    /**
     * Passed unchanged to attackArea and to parts played by applyState.
     */
    private int layer = -1;
    /**
     * Actor the effect aims at; the active object is used when null.
     */
    private com.renvovio.brand.cache.SpriteActor targetAnimation;

    /**
     * Creates a sprite that plays its sequence with the given owner
     */
    public StoryboardSprite(SoundBank owner) {
        this .owner = owner;
        cursor = new SequencePlayer(owner);
    }

    /**
     * Indicates if the sprite is active.
     */
    public final boolean stopPrimaryTimer() {
        return active;
    }

    /**
     * Indicate if the sprite slot is being used and should be updated/rendered.
     */
    public final void setActive(boolean active) {
        // Every call resets the play state, on activation and on release alike. phase and state
        // are set equal so the next update does not reset the cursor a second time, and stepIndex
        // -1 restarts the pre-frame wait.
        this .active = active;
        // reset everything
        stepIndex = -1;
        phase = 0;
        state = 0;
        cursor.reset();
        if (active) {
            // only created when the timeline needs it
            if (timeline.hasFlag(8) &&
                    timeline.hasFlag(8192)) {
                // A fresh list per qualifying activation; for other timelines it stays null and
                // attackArea receives null.
                frameList = new ArrayList<com.renvovio.brand.cache.SpriteActor>();
            }
        } else {
            // Deactivation drops the list so it is no longer handed to the animation.
            if (frameList != null) {
                frameList.clear();
                frameList = null;
            }
        }
    }

    /**
     * Sets or clears bit f through ScriptOps; configure rewrites every bit that update tests, so
     * nothing carries over from an earlier configuration.
     */
    private void setFlag(int f, boolean b) {
        if (b) {
            flags = ScriptOps.setFlag(flags, f);
        } else {
            flags = ScriptOps.clearFlag(flags, f);
        }
    }

    /**
     * Sets the properties of a visual effect
     */
    public final void configure(short offsetX, short offsetY, SpriteFrame timeline, com.renvovio.brand.cache.SpriteActor animation, com.renvovio.brand.cache.SpriteActor targetAnimation, byte easing, short scalePercent, short baseScale, boolean alphaOverride, boolean colorOverride, boolean hFlipOverride, boolean vFlipOverride, boolean flipOverride, boolean rotationOverride, boolean magnifyOverride, boolean alphaCeckFlag, boolean willChangeCenter, boolean willChangeCenterH, boolean willChangeCenterV, boolean willChangeColor, boolean willChangeColorH, boolean willChangeColorV, boolean absoluteReference, int layer, ItemTemplate template, short itemType, boolean absolute) {
        // Assigned before setActive(true) because setActive reads this timeline's flags 8 and
        // 8192.
        this .timeline = timeline;
        setActive(true);
        this .animation = animation;
        this .targetAnimation = targetAnimation;
        this .easing = easing;
        this .baseScale = baseScale;
        this .scalePercent = scalePercent;
        this .propertyProvider = template;
        this .groupId = itemType;
        this .absolute = absolute;
        // Each option is stored as one bit of flags and read back in update with
        // ScriptOps.hasFlag; bit values do not follow parameter order, as vFlipOverride uses 8192
        // and flipOverride uses 8.
        setFlag(1, alphaOverride);
        setFlag(2, colorOverride);
        setFlag(4, hFlipOverride);
        setFlag(8192, vFlipOverride);
        setFlag(8, flipOverride);
        setFlag(16, rotationOverride);
        setFlag(32, magnifyOverride);
        setFlag(64, alphaCeckFlag);
        setFlag(128, willChangeCenter);
        setFlag(256, willChangeCenterH);
        setFlag(512, willChangeCenterV);
        setFlag(1024, willChangeColor);
        setFlag(2048, willChangeColorH);
        setFlag(4096, willChangeColorV);
        setFlag(16384, absoluteReference);
        // Start point is the timeline's palette and color index plus the offsets: values 10 and 20
        // with offsets 5 and -3 give (15, 17).
        x = this .timeline.getPaletteIndex() + offsetX;
        y = this .timeline.getColorIndex() + offsetY;
        // Truncated copies used as the origin for the aiming calculations below.
        short referenceX = (short) x;
        short referenceY = (short) y;
        this .layer = layer;
        int dx;
        int dy;
        // Types 0, 2, 3, 5 and 6 aim at targetAnimation at speed startX, falling back to the
        // timeline's startY angle when it is null; type 1 aims at the target or the active object
        // and keeps startX as its homing speed; type 4 aims the same way at a speed derived from
        // the distance; other types leave velocity unchanged.
        switch (this .timeline.getType()) {
            case 0:
            case 2:
            case 3:
            case 5:
            case 6:
                // Restarts the path table walk used by type 6.
                frameIndex = 0;
                setVelocityFromAngle(referenceX, referenceY, targetAnimation, this .timeline.getStartX());
                break;
            case 1:
                if (targetAnimation != null) {
                    setVelocityFromAngle(referenceX, referenceY, targetAnimation, this .timeline.getStartX());
                } else {
                    setVelocityFromAngle(referenceX, referenceY, com.renvovio.brand.scene.ObjectWorld.getActiveObject(), this .timeline.getStartX());
                }
                this .speedRate = this .timeline.getStartX();
                break;
            case 4:
                com.renvovio.brand.cache.SpriteActor targetObject;
                if (targetAnimation != null) {
                    targetObject = targetAnimation;
                } else {
                    targetObject = com.renvovio.brand.scene.ObjectWorld.getActiveObject();
                }
                short toX = targetObject.baseInfo[7];
                short toY = targetObject.baseInfo[8];
                dx = toX - referenceX;
                dy = toY - referenceY;
                // Speed is distance over startTime, so with scaleX and scaleY at 0 the sprite
                // covers the distance in startTime ticks: dx 30 and dy 40 give distance 50, and
                // startTime 10 gives 5 per tick.
                double scaled = (float) Math.sqrt(dx * dx + dy * dy) / this .timeline.getStartTime();
                setVelocityFromAngle(referenceX, referenceY, targetObject, scaled);
                break;

            // All others has no fixed target
            default:
                break;

        }
        // Assign animation tracks to frames
        this .timeline.linkFrames(owner.getTracks());
    }

    /**
     * Gives a velocity of magnitude v toward the target's baseInfo[7], baseInfo[8] point, or along
     * the timeline's startY angle in degrees when target is null. From (0, 0) toward (3, 4) with v
     * 10 the velocity is (6, 8).
     */
    private void setVelocityFromAngle(short x, short y, com.renvovio.brand.cache.SpriteActor target, double v) {
        if (target != null) {
            short tx = target.baseInfo[7];
            short ty = target.baseInfo[8];
            double angle = Math.atan2(ty - y, tx - x);
            // calculate the angle so we can have the velocity
            if (angle < 0) {
                angle += Math.PI * 2;
            }
            this .velocityX = (float) (v * Math.cos(angle));
            this .velocityY = (float) (v * Math.sin(angle));
        } else {
            // uses defined angle
            double angle = (timeline.getStartY() * Math.PI / 180);
            this .velocityX = (float) (v * Math.cos(angle));
            this .velocityY = (float) (v * Math.sin(angle));
        }
    }

    /**
     * Release all resources
     */
    @Override
    public final void dispose() {
        // After dispose the timeline and cursor are null, so update, draw and setActive must not
        // be called on this instance again.
        this .active = false;
        this .timeline = null;
        cursor.dispose();
        cursor = null;
        startListener = null;
        endListener = null;
        repeatListener = null;
        if (frameList != null) {
            frameList.clear();
            frameList = null;
        }
    }

    /**
     * Indicates that the pre-frames are still running.
     * @return true while the step index is below the timeline offset.
     */
    public final boolean stopSecondaryTimer() {
        return stepIndex < timeline.getOffset();
    }

    /**
     * Returns the current sprite associated with this
     * @see com.renvovio.brand.cache.SpriteActor
     */
    public final com.renvovio.brand.cache.SpriteActor getAnimation() {
        return animation;
    }

    /**
     * Returns the x coordinate used as base for grouping 
     */
    @Override
    public final short getBaseX() {
        // The cast truncates toward zero: 12.9 becomes 12 and -3.7 becomes -3.
        return (short) x;
    }

    /**
     * Returns the y coordinate used as base for grouping 
     */
    @Override
    public final short getBaseY() {
        return (short) y;
    }

    @Override
    public final void updateIdle() {
        animation.updateIdle();
    }

    /**
     * Indicates if the sprite's base point is inside the defined rectangle
     */
    public final boolean isInside(int x, int y, int width, int height) {
        // The float position is truncated before the containment test against the rectangle at (x,
        // y) with the given size.
        return Geometry.contains((int) this .x, (int) this .y, x, y, width, height);
    }

    /**
     * Returns the type of the timeline
     */
    public final byte getType() {
        // Returns the timeline's blend flags, a different value from the movement type switched on
        // in configure and update.
        return timeline.getBlendFlags();
    }

    /**
     * Field initializers run before the constructor body, so the three listeners exist from
     * construction; the same instances go with every hit, and dispose clears them.
     */
    private com.renvovio.brand.cache.SpriteActor.HitListener startListener = new ActionCallback(this );
    private com.renvovio.brand.cache.SpriteActor.HitListener endListener = new ChildCallback(this );
    private com.renvovio.brand.cache.SpriteActor.HitListener repeatListener = new EffectCallback(this );

    /**
     * Updates the visual effect. Create the sprite for current frame, handle
     * collisions registration and camera lock.
     */
    public final void update(com.renvovio.brand.scene.ObjectWorld world, ArrayList<StoryboardSprite> list) {
        // switch to the requested part
        if (phase != state) {
            // frames pointer no longer valid
            this .phase = state;
            // A request written to state earlier, by this sprite, another sprite's collision check
            // or handleImpact, takes effect here; the cursor restarts because its position belongs
            // to the previous part.
            cursor.reset();
        }
        // increment total time / time frame
        stepIndex++;
        short preFrames = timeline.getOffset();
        int loopEnd = timeline.getStartTime();
        // After the increment, the first call following setActive is step 0. With preFrames 3,
        // steps 0 to 2 do nothing, step 3 snaps to the active frame center and step 4 onward
        // plays; with preFrames 0 the snap is skipped and step 0 plays at once.
        if (stepIndex < preFrames) {
            // still waiting for the pre-frames to pass
        } else if (stepIndex == preFrames && preFrames != 0) {
            // move to the center of the active frame
            com.renvovio.brand.animation.sprite.SpriteAnimation startFrame = animation.getActiveFrame();
            // Only frames of kind 1 with a non-empty area move the sprite; otherwise it keeps its
            // configured position.
            if (startFrame != null && startFrame.getKind() == 1) {
                com.renvovio.common.util.geom.Bounds bb = animation.getAreaRect(startFrame);
                if (!bb.isEmpty()) {
                    // The shift halves the size rounding down: x 100 and width 31 give 115, then
                    // the timeline's palette index is added.
                    short refx = (short) (bb.x + (bb.width >> 1));
                    short refy = (short) (bb.y + (bb.height >> 1));
                    x = (float) (refx + timeline.getPaletteIndex());
                    y = (float) (refy + timeline.getColorIndex());
                }
            }
        } else {
            // reached the loop end, switch to the tail part
            if (stepIndex == loopEnd && loopEnd >= 0 && phase == 0) {
                // loopEnd reuses the timeline start time, which also sets the type 4 travel time,
                // and a negative value never matches. The tail part plays now, but phase becomes 2
                // only on the next call, so the rest of this tick still runs as phase 0.
                state = 2;
                applyState(timeline.getTailPart());
            }
            // clearFrame runs before getRenderState for the same cursor and phase; a null frame
            // means no hit and no collision check this tick.
            timeline.clearFrame(cursor, phase);
            com.renvovio.brand.animation.sprite.SpriteAnimation frame = timeline.getRenderState(cursor, phase);
            byte blend = timeline.getBlendMode();
            // The hit value starts from timeline.getFlags(); option bits 1 and 2 add the
            // animation's properties[5] and properties[7] when the animation has properties.
            int alpha = timeline.getFlags();
            // insert alpha from reference
            if (ScriptOps.hasFlag(flags, 1) && animation.properties != null) {
                alpha += animation.properties[5];
            }
            if (ScriptOps.hasFlag(flags, 2) && animation.properties != null) {
                alpha += animation.properties[7];
            }
            if (frame != null) {
                if (frame.isExtended()) {
                    // if is linked to a track. Use track information
                    applyCommand(world, frame);
                }
                // Flip options merge timeline flags with option bits: horizontal uses timeline 256
                // or option 4, vertical uses timeline 4096 or option 8192, and flip_alpha is true
                // when option 8 is clear.
                boolean flip_center = timeline.hasFlag(64);
                boolean flip_hcenter =
                        timeline.hasFlag(256) ||
                        ScriptOps.hasFlag(flags, 4);
                boolean flip_vcenter =
                        timeline.hasFlag(4096) ||
                        ScriptOps.hasFlag(flags, 8192);
                boolean flip_color = timeline.hasFlag(128);
                boolean scale_to_world = timeline.hasFlag(512);
                boolean flip_alpha = !
                        ScriptOps.hasFlag(flags, 8);
                boolean flip_rotation = ScriptOps.hasFlag(flags, 16);
                boolean flip_magnify = ScriptOps.hasFlag(flags, 32);
                boolean flip_alpha_tl = ScriptOps.hasFlag(flags, 64);
                boolean preset_center = ScriptOps.hasFlag(flags, 128);
                boolean preset_center_h = ScriptOps.hasFlag(flags, 256);
                boolean preset_center_v = ScriptOps.hasFlag(flags, 512);
                boolean preset_color_h = ScriptOps.hasFlag(flags, 2048);
                boolean preset_color = ScriptOps.hasFlag(flags, 1024);
                boolean preset_color_v = ScriptOps.hasFlag(flags, 4096);
                boolean use_reference = ScriptOps.hasFlag(flags, 16384);
                // a defined scale percentage scales alpha, otherwise alpha is used as magnify
                int magnify = scalePercent;
                if (magnify != -32768) {
                    int current = (alpha * magnify) / 100;
                    alpha = current;
                } else {
                    magnify = alpha;
                }
                if (propertyProvider != null) {
                    int t = -1;
                    // Blend modes 0 to 4 select template properties 5, 7, 21, 29 and 33; any other
                    // blend mode skips the template adjustment.
                    switch (blend) {
                        case 0:
                            t = 5;
                            break;
                        case 1:
                            t = 7;
                            break;
                        case 2:
                            t = 21;
                            break;
                        case 3:
                            t = 29;
                            break;
                        case 4:
                            t = 33;
                            break;
                        default:
                            break;
                    }
                    if (t != -1) {
                        // When the template has property t, its value scales alpha by value/10000:
                        // value 5000 and alpha 60 give 30 in absolute mode and 90 otherwise.
                        // Without it, absolute mode replaces alpha with the returned value and
                        // relative mode adds it.
                        if (absolute) {
                            if (propertyProvider.hasProperty(t)) {
                                alpha = (propertyProvider.getProperty(t, groupId) * alpha) / 10000;
                            } else {
                                alpha = propertyProvider.getProperty(t, groupId);
                            }
                        } else {
                            if (propertyProvider.hasProperty(t)) {
                                alpha = alpha + (propertyProvider.getProperty(t, groupId) * alpha) / 10000;
                            } else {
                                alpha = alpha + propertyProvider.getProperty(t, groupId);
                            }
                        }
                    }
                }
                // if need world add-scale
                if (scale_to_world) {
                    // Applied after the template step, so randomSpread receives the adjusted
                    // value.
                    alpha = animation.randomSpread(alpha);
                }
                // Option bit 16384 aims the hit at targetAnimation, or the active object when that
                // is null, through attackTarget; otherwise attackArea also takes easing,
                // flip_color, flip_center, frameList and layer.
                if (use_reference) {
                    com.renvovio.brand.cache.SpriteActor reference = targetAnimation != null ? targetAnimation : com.renvovio.brand.scene.ObjectWorld.getActiveObject();
                    animation.attackTarget(frame, reference, blend, alpha,
                            magnify,
                            baseScale, (short) x, (short) y,
                            (short) -1,
                            flip_hcenter, flip_vcenter,
                            flip_alpha,
                            flip_rotation, flip_magnify, flip_alpha_tl,
                            preset_center, preset_center_h, preset_center_v,
                            preset_color_h, preset_color, preset_color_v,
                            // use same listener for all
                            startListener, endListener, repeatListener);
                } else {
                    animation.attackArea(frame, easing, blend, alpha,
                            magnify,
                            baseScale, (short) x, (short) y,
                            (short) -1,
                            flip_hcenter, flip_vcenter,
                            flip_alpha,
                            flip_rotation, flip_magnify, flip_alpha_tl,
                            preset_center, preset_center_h, preset_center_v,
                            preset_color_h, preset_color,
                            flip_color, flip_center, preset_color_v,
                            // use same listener for all
                            startListener, endListener, repeatListener,
                            frameList, layer);
                }
                // check collisions with the other active sprites
                if (timeline.hasFlag(4) && !timeline.hasFlag(8) && phase != 1) {
                    // Only timelines with flag 4 and without flag 8 collide, and not while in
                    // phase 1. On overlap this sprite requests its loop part, and the other does
                    // too when its own timeline allows collisions; the state != 1 checks keep each
                    // loop part from being applied twice, including when the other sprite runs its
                    // own check later in the same pass.
                    com.renvovio.common.util.geom.Bounds myArea = frame.getLevelTable((short) x, (short) y, (short) -1);
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        // if is not me
                        StoryboardSprite other = list.get(i);
                        if (other != this ) {
                            if (other.active) {
                                com.renvovio.brand.animation.sprite.SpriteAnimation otherFrame = other.timeline.getRenderState(other.cursor, other.phase);
                                // Overlap is tested against the other sprite's current frame at
                                // its truncated position; a null frame counts as no overlap.
                                if (otherFrame != null && myArea.intersects(otherFrame.getBoundsA((short) other.x, (short) other.y, (short) -1))) {
                                    if (state != 1) {
                                        state = 1;
                                        applyState(timeline.getLoopPart());
                                    }
                                    if (other.timeline.hasFlag(4) && !other.timeline.hasFlag(8) && other.phase != 1 && other.state != 1) {
                                        other.state = 1;
                                        other.applyState(other.timeline.getLoopPart());
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // follow the camera movement
            if (timeline.hasFlag(16)) {
                // Modes 0 to 3 shift by amount on frames divisible by interval while the camera is
                // not at that edge: interval 4 and amount 2 lower y by 2 on frames 0, 4 and 8 in
                // mode 0. The interval > 0 checks avoid a modulo by zero. Any other mode adds the
                // camera's movement since its previous position.
                com.renvovio.brand.scene.level.Camera cam = animation.getMap();
                short interval = com.renvovio.brand.scene.level.Camera.getInterval();
                int amount = com.renvovio.brand.scene.level.Camera.getAmount();
                GameBridge gSys = GameBridge.getInstance();
                int time = gSys.frameCount;
                switch (com.renvovio.brand.scene.level.Camera.getMode()) {
                    case 0:
                        if (com.renvovio.brand.scene.level.Camera.getY() > 0) {
                            if (interval > 0 && time % interval == 0) {
                                y = y - amount;
                            }
                        }
                        break;
                    case 1:
                        if (com.renvovio.brand.scene.level.Camera.getY() < cam.getMapHeight()) {
                            if (interval > 0 && time % interval == 0) {
                                y = y + amount;
                            }
                        }
                        break;
                    case 2:
                        if (com.renvovio.brand.scene.level.Camera.getX() > 0) {
                            if (interval > 0 && time % interval == 0) {
                                x = x - amount;
                            }
                        }
                        break;
                    case 3:
                        if (com.renvovio.brand.scene.level.Camera.getX() < cam.getMapWidth()) {
                            if (interval > 0 && time % interval == 0) {
                                x = x + amount;
                            }
                        }
                        break;
                    default:
                        x = x + (com.renvovio.brand.scene.level.Camera.getX() - com.renvovio.brand.scene.level.Camera.getPrevX());
                        y = y + (com.renvovio.brand.scene.level.Camera.getY() - com.renvovio.brand.scene.level.Camera.getPrevY());
                        break;
                }
            }
            switch (phase) {
                case 0: {
                    // remember last
                    float lastY = y;
                    // update actual effect
                    switch (timeline.getType()) {
                        // Types 0 and 4 accelerate by scaleX and scaleY each tick; with timeline
                        // flag 1024 the step is scaled by the world's camera percentages, so
                        // velocity 4 with getCameraX 50 moves x by 2.
                        case 0:
                        case 4:
                            velocityX += timeline.getScaleX();
                            velocityY += timeline.getScaleY();
                            if (timeline.hasFlag(1024)) {
                                com.renvovio.brand.scene.ObjectWorld cam = animation.getWorld();
                                x += (velocityX * cam.getCameraX()) / 100f;
                                y += (velocityY * cam.getCameraY()) / 100f;
                            } else {
                                x += velocityX;
                                y += velocityY;
                            }
                            break;
                        case 1: {
                            com.renvovio.brand.cache.SpriteActor targetObject = targetAnimation;
                            speedRate += timeline.getScaleX();
                            if (targetObject == null) {
                                targetObject = com.renvovio.brand.scene.ObjectWorld.getActiveObject();
                            }
                            // Re-aims every tick at the target's current baseInfo[7], baseInfo[8]
                            // point, truncating the distances to int; velocity is rebuilt from
                            // speedRate rather than accumulated.
                            int towX = (int) (targetObject.baseInfo[7] - x);
                            int towY = (int) (targetObject.baseInfo[8] - y);
                            double angle = Math.atan2(towY, towX);
                            if (angle < 0) {
                                angle += Math.PI * 2;
                            }
                            velocityX = (float) (speedRate * Math.cos(angle));
                            velocityY = (float) (speedRate * Math.sin(angle));
                            if (timeline.hasFlag(1024)) {
                                com.renvovio.brand.scene.ObjectWorld cam = animation.getWorld();
                                x += (velocityX * cam.getCameraX()) / 100f;
                                y += (velocityY * cam.getCameraY()) / 100f;
                            } else {
                                x += velocityX;
                                y += velocityY;
                            }
                            break;
                        }
                        case 2:
                            // no horizontal-move
                            applyMovement(true, false);
                            break;
                        case 3:
                            // no vertical move
                            applyMovement(false, true);
                            break;
                        case 5:
                            // lock both
                            applyMovement(true, true);
                            break;
                        case 6: {
                            com.renvovio.brand.animation.data.FrameData configuration = timeline.getSourceSprite();
                            short[] dx = configuration.getXs();
                            short[] dy = configuration.getYs();
                            // The index advances before use and wraps at the table length, so
                            // after configure resets it to 0 a three-entry table is used as 1, 2,
                            // 0, 1 and so on.
                            frameIndex++;
                            if (frameIndex >= dx.length) {
                                frameIndex = 0;
                            }
                            this .x += dx[frameIndex];
                            this .y += dy[frameIndex];
                            break;
                        }
                        default:
                            break;
                    }
                    // Without timeline flag 32 the position is turned into screen coordinates
                    // using the camera position minus its margin and tested against the screen
                    // size; with the flag it is tested against the whole map. Leaving the area
                    // only clears active, and the rest of this tick still runs.
                    int dx = com.renvovio.brand.scene.level.Camera.getX() - com.renvovio.brand.scene.level.Camera.getMarginX();
                    int dy = com.renvovio.brand.scene.level.Camera.getY() - com.renvovio.brand.scene.level.Camera.getMarginY();
                    int leftX;
                    int topY;
                    int w;
                    int h;
                    if (timeline.hasFlag(32)) {
                        com.renvovio.brand.scene.level.Camera cam = animation.getMap();
                        leftX = (int) (x);
                        topY = (int) (y);
                        w = cam.getMapWidth();
                        h = cam.getMapHeight();
                    } else {
                        leftX = (int) (x - dx);
                        topY = (int) (y - dy);
                        w = com.renvovio.brand.scene.level.Camera.getScreenWidth();
                        h = com.renvovio.brand.scene.level.Camera.getScreenHeight();
                    }
                    if (!Geometry.contains(leftX, topY, 0, 0, w, h)) {
                        this .active = false;
                        // release
                        if (frameList != null) {
                            frameList.clear();
                            frameList = null;
                        }
                    }
                    // Unless timeline flag 2 is set, the cursor's end or loop end requests the
                    // tail part; otherwise a tile value of 127 on layer 2 or, with timeline flag
                    // 1, a zero result from probeMovement requests the loop part.
                    if (!timeline.hasFlag(2) && (cursor.isAtLoopEnd() || cursor.isEnded())) {
                        state = 2;
                        applyState(timeline.getTailPart());
                    } else {
                        // check for col with terrain, update last
                        boolean invalidCol = false;
                        if (world.getCamera().getTileAt((byte) 2, (int) x, (int) y) == 127) {
                            // is full blocked
                            invalidCol = true;
                        } else if (timeline.hasFlag(1)) {
                            // y < lastY tells probeMovement whether this tick moved the sprite
                            // toward smaller y.
                            invalidCol = (world.probeMovement((int) x, (int) y, y < lastY) == 0);
                        }
                        if (invalidCol) {
                            state = 1;
                            applyState(timeline.getLoopPart());
                        }
                    }
                    break;
                }
                // Phases 1 and 2 only wait for their part to finish or be missing, then release
                // the sprite; the position no longer moves by type here, though camera following
                // above still applies.
                case 1:
                    // if out of frames... remove
                    if (timeline.getFrame(1) == null || cursor.isEnded()) {
                        this .active = false;
                        // release
                        if (frameList != null) {
                            frameList.clear();
                            frameList = null;
                        }
                    }
                    break;
                case 2:
                    // if out of frames... remove
                    if (timeline.getFrame(2) == null || cursor.isEnded()) {
                        this .active = false;
                        // release
                        if (frameList != null) {
                            frameList.clear();
                            frameList = null;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Puts the sprite into its hit state (1), as a collision with another sprite does.
     */
    void handleImpact() {
        // Only records the request; unlike a sprite collision, no loop part is played here, and
        // phase and cursor switch on the next update.
        state = 1;
    }

    /**
     * Plays part at the current truncated position with this sprite's options, passing option bit
     * 16384 as the reference flag; a null part is ignored.
     */
    void applyState(AnimationPart part) {
        if (part != null) {
            part.playOn(animation, // always to last known effect
                    (short) x, (short) y, easing, scalePercent, baseScale, ScriptOps.hasFlag(flags, 16384), layer, propertyProvider, groupId, absolute);
        }
    }

    /**
     * frozenY true pins x to the animation's center and frozenX true pins y; an unpinned axis
     * accelerates like type 0. Type 2 pins x, type 3 pins y and type 5 pins both.
     */
    private void applyMovement(boolean frozenY, boolean frozenX) {
        boolean adjust = timeline.hasFlag(1024);
        // If the animation lacks flag 8 the effect is deactivated, but the position is still
        // updated for this tick.
        if (!animation.checkFlag(8)) {
            // should stop this effect
            setActive(false);
        }
        com.renvovio.brand.scene.ObjectWorld cam = null;
        // The world is fetched only under flag 1024, the only case that reads it.
        if (adjust) {
            cam = animation.getWorld();
        }
        if (!frozenY) {
            velocityX += timeline.getScaleX();
            if (adjust) {
                x += (velocityX * cam.getCameraX()) / 100F;
            } else {
                x += velocityX;
            }
        } else {
            int cx = animation.getCenterX();
            // Integer.MIN_VALUE from getCenterX selects the animation's base x instead; a center
            // of 200 with palette index 5 gives x 205.
            x = (float) ((cx == Integer.MIN_VALUE ? (int) animation.getBaseX() : cx) + timeline.getPaletteIndex());
        }
        if (!frozenX) {
            velocityY += timeline.getScaleY();
            if (adjust) {
                y += (velocityY * cam.getCameraY()) / 100F;
            } else {
                y += velocityY;
            }
        } else {
            int cy = animation.getCenterY();
            y = (float) ((cy == Integer.MIN_VALUE ? (int) animation.getBaseY() : cy) + timeline.getColorIndex());
        }
    }

    /**
     * Draws the current frame relative to the camera position once the
     * pre-frames have passed
     */
    public final void draw(FontBatch batch, int cameraX, int cameraY) {
        // Uses the same offset test as stopSecondaryTimer, so nothing is drawn while pre-frames
        // run; the position is made camera-relative and truncated to int.
        if (stepIndex >= timeline.getOffset()) {
            timeline.draw(batch, cursor, phase, (int) (x - cameraX), (int) (y - cameraY));
        }
    }
}
