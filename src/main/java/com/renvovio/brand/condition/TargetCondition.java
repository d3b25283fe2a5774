/*
 * Tests a spatial relation between sprite actors, the camera and the map, and passes when the
 * outcome equals the expected flag. readFrom loads two child ids, the target set and the check
 * kind, and reset turns the ids into child actors. check swaps in replacements, using the actor's
 * first item for a NoOpEffect. checkTargets then picks a rectangle of the first target through
 * targetSet and runs the test named by checkKind. A first target without a rectangle is tested by
 * its base point instead.
 */
package com.renvovio.brand.condition;

import com.renvovio.brand.cache.NoOpEffect;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.Condition;
import com.renvovio.brand.scene.level.Camera;
import com.renvovio.core.geom.Geometry;
import com.renvovio.common.util.geom.Bounds;

import java.io.DataInputStream;
import java.util.List;

public class TargetCondition extends Condition {

    /**
     * Values 0 to 2, 6 and 7 test against a rectangle of the second target, 3 the camera-relative
     * area, 4 map blocking and 5 the map extent; any other value makes the check fail.
     */
    private byte checkKind;
    /**
     * Values 1 to 5 pick the touch, hurt, base, collision or attack rectangle of the first target;
     * any other value means its base point is used.
     */
    private byte targetSet;
    private short firstTargetId;
    private short secondTargetId;
    private SpriteActor firstTarget;
    private SpriteActor secondTarget;
    private boolean expected;

    /**
     * Reads and deserializes the condition parameters from the input stream.
     *
     * @throws Exception if the stream data is malformed
     */
    @Override
    public final void readFrom(DataInputStream reader) throws Exception {
        // Stream order is both ids, targetSet, checkKind, then expected, which differs from the
        // field declaration order.
        this.firstTargetId = reader.readShort();
        this.secondTargetId = reader.readShort();
        this.targetSet = reader.readByte();
        this.checkKind = reader.readByte();
        this.expected = reader.readBoolean();
    }

    /**
     * Evaluates the condition. If any target is a NoOpEffect, the first entry of
     * the actor's match list is used in its place.
     *
     * @return true if the condition is satisfied
     */
    @Override
    public final boolean check(SpriteActor actor) {
        List<SpriteActor> matches1 = null;
        List<SpriteActor> matches2 = null;
        SpriteActor target1;
        SpriteActor target2;

        if (this.firstTarget == null) {
            target1 = actor;
        } else {
            target1 = actor.getReplaceActor(this.firstTarget);
        }

        if (this.secondTarget == null) {
            target2 = actor;
        } else {
            target2 = actor.getReplaceActor(this.secondTarget);
        }

        if (target1 instanceof NoOpEffect) {
            matches1 = actor.getItems();
        }
        if (target2 instanceof NoOpEffect) {
            matches2 = actor.getItems();
        }

        // When either target is a NoOpEffect, an actor with no items fails the check rather than
        // testing the placeholder.
        if (matches1 != null || matches2 != null) {
            if (actor.itemCount() > 0) {
                return this.checkTargets(
                        matches1 != null ? matches1.get(0) : target1,
                        matches2 != null ? matches2.get(0) : target2);
            }
            return false;
        }
        return this.checkTargets(target1, target2);
    }

    /**
     * Performs the actual check selected by the configured check kind.
     */
    private boolean checkTargets(SpriteActor target1, SpriteActor target2) {
        int dx;
        int dy;
        boolean result = false;
        Bounds box1 = this.resolveTarget(target1);

        // checkKind below 3 includes negative bytes; those find no secondary rectangle, so box2 is
        // null and the result stays false.
        if (this.checkKind < 3 || this.checkKind == 6 || this.checkKind == 7) {
            Bounds box2 = this.resolveSecondaryTarget(target2);
            if (box2 != null) {
                if (box1 == null) {
                    // The first target has no rectangle here, so its base point is tested for
                    // containment in the second target's rectangle.
                    if (box2.contains(target1.getBaseX(), target1.getBaseY()) == this.expected) {
                        result = true;
                    }
                } else {
                    if (box2.intersects(box1) == this.expected) {
                        result = true;
                    }
                }
            }
            return result;
        }

        switch (this.checkKind) {
            case 3:
                // Example: camera X 120 and previous X 100 give dx 20; the tested rectangle starts
                // at (dx, dy) with the camera's width and height.
                dx = Camera.getX() - Camera.getPrevX();
                dy = Camera.getY() - Camera.getPrevY();
                if (box1 != null) {
                    if (box1.intersects(dx, dy, Camera.getWidth(), Camera.getHeight()) == this.expected) {
                        result = true;
                    }
                } else {
                    if (target1.isInRect(dx, dy, Camera.getWidth(), Camera.getHeight()) == this.expected) {
                        result = true;
                    }
                }
                break;

            case 4:
                if (box1 != null) {
                    Camera map = target1.getMap();
                    dx = Camera.getX() - Camera.getPrevX();
                    dy = Camera.getY() - Camera.getPrevY();
                    // Shifts box1 in place by minus the camera movement before the map collision
                    // test.
                    box1.x -= dx;
                    box1.y -= dy;
                    if (map.collidesWith(box1) == this.expected) {
                        result = true;
                    }
                } else {
                    // Without a rectangle, the map's blocking test uses the base point, with false
                    // as the third argument.
                    if (target1.getMap().isBlocked(target1.getBaseX(), target1.getBaseY(), false) == this.expected) {
                        result = true;
                    }
                }
                break;

            case 5:
                Camera map2 = target1.getMap();
                if (box1 != null) {
                    // The map extent is the rectangle from (0, 0) sized by the width and height of
                    // target1's map.
                    if (box1.intersects(0, 0, map2.getMapWidth(), map2.getMapHeight()) == this.expected) {
                        result = true;
                    }
                } else if (Geometry.contains(target1.getBaseX(), target1.getBaseY(), 0, 0,
                        map2.getMapWidth(), map2.getMapHeight()) == this.expected) {
                    result = true;
                }
                break;
        }

        // A checkKind above 7 matches no case and leaves result false.
        return result;
    }

    /**
     * Resolves both ids into child actors; before the first reset both targets are null and check
     * tests the actor itself.
     */
    @Override
    public final void reset(SpriteActor actor) {
        super.reset(actor);
        this.firstTarget = findChildById(actor, this.firstTargetId);
        this.secondTarget = findChildById(actor, this.secondTargetId);
    }

    /**
     * Returns the bounding box for the target associated with the first target set.
     */
    private Bounds resolveTarget(SpriteActor actor) {
        Bounds bounds;
        switch (this.targetSet) {
            case 1:
                bounds = actor.getTouchRect();
                break;
            case 2:
                bounds = actor.getHurtRect();
                break;
            case 3:
                bounds = actor.getBaseRect();
                break;
            case 4:
                bounds = actor.getCollisionRect();
                break;
            case 5:
                bounds = actor.getAttackRect();
                break;
            default:
                bounds = null;
                break;
        }
        return bounds;
    }

    /**
     * Returns the bounding box for the secondary target based on the check kind.
     */
    private Bounds resolveSecondaryTarget(SpriteActor actor) {
        Bounds bounds;
        // Maps checkKind to the second target's rectangle; kinds 3 to 5 would give null but never
        // reach this method.
        switch (this.checkKind) {
            case 0:
                bounds = actor.getTouchRect();
                break;
            case 1:
                bounds = actor.getHurtRect();
                break;
            case 2:
                bounds = actor.getBaseRect();
                break;
            case 6:
                bounds = actor.getCollisionRect();
                break;
            case 7:
                bounds = actor.getAttackRect();
                break;
            default:
                bounds = null;
                break;
        }
        return bounds;
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
