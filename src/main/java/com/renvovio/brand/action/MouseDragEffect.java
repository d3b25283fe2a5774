/*
 * Moves the target actor by mouse input in one of two modes. Mode 0 walks the actor in fixed steps
 * toward the pointer's world position, and mode 1 drags the actor by how far the pointer moved
 * since the last event. The fields keep state between calls, so each mode depends on receiving
 * mouse types 0, 2 and 1 in sequence.
 */
package com.renvovio.brand.action;

import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.script.NodeAction;
import com.renvovio.brand.scene.level.Camera;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.core.io.Executable;
import com.renvovio.G3H.control.MouseInfo;
import com.renvovio.core.geom.Geometry;
import java.io.DataInputStream;

public class MouseDragEffect extends NodeAction implements Executable {
    /**
     * Read from the record and fixed afterwards: 0 selects step walking and 1 selects relative
     * dragging.
     */
    private byte mouseMode;
    /**
     * In mode 0 anchorX and anchorY hold the per-step offset, while in mode 1 they hold the last
     * pointer position. They carry nothing across a change of mode.
     */
    private int anchorY;
    private boolean dragging;
    private int remainingSteps;
    private int anchorX;

    @Override
    public final void readFrom(DataInputStream dis) throws Exception {
        this.targetId = dis.readShort();
        this.mouseMode = dis.readByte();
    }

    @Override
    protected final void visit(SpriteActor self, SpriteActor target) {
        MouseInfo mouseInfo = GameBridge.getInstance().getActionQueue();
        if (mouseInfo == null) {
            return;
        }
        switch (this.mouseMode) {
            case 0: {
                // The camera offset is added so the screen pointer becomes a world position. The
                // short cast wraps values outside the short range.
                short newX = (short)(Camera.getCameraX() + mouseInfo.getX());
                short newY = (short)(Camera.getCameraY() + mouseInfo.getY());
                switch (mouseInfo.getMouseType()) {
                    case 0:
                        this.dragging = true;
                        // While steps from an earlier walk remain, this event only advances that
                        // walk by one step and no new walk is planned.
                        if (this.consumeStep(target)) break;
                        short curX = target.baseInfo[7];
                        short curY = target.baseInfo[8];
                        // baseInfo[7] and baseInfo[8] are compared against the pointer's x and y,
                        // so this builds the step vector from the actor toward the pointer.
                        int direction = Geometry.direction(newX - curX, newY - curY);
                        int distance = Geometry.distance(newX - curX, newY - curY);
                        short speed = target.baseInfo[15];
                        this.anchorX = Geometry.stepX(speed, direction);
                        this.anchorY = Geometry.stepY(speed, direction);
                        // A speed of 0 would divide by zero, so the walk gets no steps. For
                        // example, a distance of 100 at speed 8 gives 12 steps, which stops 4
                        // units short of the pointer.
                        if (speed != 0) {
                            this.remainingSteps = distance / speed;
                            break;
                        }
                        this.remainingSteps = 0;
                        break;
                    case 2: {
                        // Once the stepped walk is used up and dragging is still on, the actor
                        // snaps straight to the pointer.
                        if (!this.dragging || this.consumeStep(target)) break;
                        target.baseInfo[7] = newX;
                        target.baseInfo[8] = newY;
                        break;
                    }
                    case 1: {
                        // Mouse type 1 ends dragging and drops any steps that remain.
                        this.remainingSteps = 0;
                        this.dragging = false;
                    }
                }
                break;
            }
            case 1: {
                switch (mouseInfo.getMouseType()) {
                    case 0:
                        // Only the starting pointer position is recorded here. Nothing moves until
                        // a type 2 event arrives.
                        this.anchorX = mouseInfo.getX();
                        this.anchorY = mouseInfo.getY();
                        this.dragging = true;
                        break;
                    case 2: {
                        if (!this.dragging) break;
                        int dx = mouseInfo.getX() - this.anchorX;
                        int dy = mouseInfo.getY() - this.anchorY;
                        short[] arrs = target.baseInfo;
                        // The actor moves by the pointer delta, then the anchor is set to the
                        // current pointer so the next delta is measured from here.
                        arrs[7] = (short)(dx + arrs[7]);
                        short[] arrs2 = target.baseInfo;
                        arrs2[8] = (short)(dy + arrs2[8]);
                        this.anchorX = mouseInfo.getX();
                        this.anchorY = mouseInfo.getY();
                        break;
                    }
                    case 1: {
                        this.dragging = false;
                    }
                }
                break;
            }
        }
    }


    // moves the target one step towards the drag point while steps remain
    private boolean consumeStep(SpriteActor target) {
        if (this.remainingSteps == 0) {
            return false;
        }
        --this.remainingSteps;
        short[] arrs = target.baseInfo;
        arrs[7] = (short)(arrs[7] + this.anchorX);
        short[] arrs2 = target.baseInfo;
        arrs2[8] = (short)(arrs2[8] + this.anchorY);
        return true;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
