/*
 * Script action that reads a list of route steps and, when run, makes scene 2 current and passes
 * the steps to that scene's filterTargets, returning 1. Each Step is a ScriptTrigger. Its attach
 * saves two actor values, applies its own value and works out a target. fire is then called
 * repeatedly: it first counts down an optional hold and then moves the actor one step per call.
 * When the actor reaches the target, or a step fails to move for the fourth time, fire restores
 * the saved values and may invoke the next trigger.
 */
package com.renvovio.brand.event.action;

import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.Mlql.script.ScriptAction;
import com.renvovio.brand.Mlql.script.ScriptContext;
import com.renvovio.brand.Mlql.script.ScriptTrigger;
import com.renvovio.brand.script3.ScriptOps;
import com.renvovio.brand.textdialog.AutoAdvanceItem;
import com.renvovio.core.io.Executable;
import java.io.DataInputStream;

public class MoveRoute extends ScriptAction {
    private Step[] steps;

    @Override
    public void read(DataInputStream dis) throws Exception {
        // The count is a signed short: a negative value makes the array allocation throw
        // NegativeArraySizeException, and zero gives an empty route.
        short count = dis.readShort();
        this.steps = new Step[count];
        int i;
        for(i = 0; i < count; ++i) {
            this.steps[i] = new Step();
            this.steps[i].read(dis);
        }
    }

    @Override
    public byte execute(ScriptContext context) {
        // Scene 2 must be an AutoAdvanceItem; it is made current before the steps are handed to
        // it.
        AutoAdvanceItem item = (AutoAdvanceItem) GameBridge.getInstance().getScene(2);
        GameBridge.getInstance().setCurrentScene(2);
        item.filterTargets(this.steps);
        return 1;
    }

    @Override
    public void dispose() {
        // Each step is disposed and nulled before the array itself is dropped.
        super.dispose();
        int i;
        for(i = 0; i < this.steps.length; ++i) {
            this.steps[i].dispose();
            this.steps[i] = null;
        }

        this.steps = null;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * One leg of the route. The fields read from the stream stay fixed, while targets, saved
     * values, stuckCount and holdRemaining are per-run values set by attach and changed by fire.
     */
    public final class Step extends ScriptTrigger implements Executable {
        private short targetY;
        private short targetX;
        private short offsetY;
        private short offsetX;
        private byte mode;
        private byte finalMode;
        private short state;
        private short resetState;
        private short savedState;
        private short attrValue;
        private short savedFlag;
        private short flags;
        /**
         * Counts fire calls in which moveStep returned false; only attach resets it, so four
         * failures end the step even if they are not in a row.
         */
        private short stuckCount;
        /**
         * Number of fire calls to wait before moving; zero or less means the state and facing are
         * applied at once in attach.
         */
        private short holdTime;
        private short holdRemaining;

        @Override
        public void read(DataInputStream dis) throws Exception {
            // priority is inherited from ScriptTrigger; targets and saved values are not in the
            // stream and are filled in by attach.
            this.priority = dis.readShort();
            this.offsetX = dis.readShort();
            this.offsetY = dis.readShort();
            this.mode = dis.readByte();
            this.finalMode = dis.readByte();
            this.state = dis.readShort();
            this.resetState = dis.readShort();
            this.attrValue = dis.readShort();
            this.holdTime = dis.readShort();
            this.flags = dis.readShort();
        }

        @Override
        public void attach(SpriteActor actor, ScriptTrigger.Callback callback) {
            // The per-run counters are reset after the superclass attach, so a step that is
            // attached again starts with a fresh hold and stuck count.
            super.attach(actor, callback);
            this.stuckCount = 0;
            this.holdRemaining = this.holdTime;
            // Temp power and baseInfo[15] are saved here and written back when the step finishes,
            // with attrValue applied in between.
            this.savedState = actor.getTempPower();
            this.savedFlag = actor.baseInfo[15];
            actor.setBaseInfo(15, this.attrValue);
            // With a hold, bit 2 of flags decides whether flag 16 is set or cleared, and state and
            // facing are put off until the hold runs out in fire.
            if(this.holdRemaining > 0) {
                if(ScriptOps.hasFlag(this.flags, 2)) {
                    actor.setFlag(16);
                }
                else {
                    actor.clearFlag(16);
                }
            }
            else {
                actor.setState(this.state);
                actor.setFacing(this.mode, true);
            }

            // Flag 4: the offsets are relative to the actor's current position
            if(ScriptOps.hasFlag(this.flags, 4)) {
                // Actor at baseInfo[7]=10, baseInfo[8]=20 with offsets 5 and -3 gives target (15,
                // 17); the sums are cast to short, so they wrap past 32767.
                this.targetX = ((short) (actor.baseInfo[7] + this.offsetX));
                this.targetY = ((short) (actor.baseInfo[8] + this.offsetY));
            }
            else {
                this.targetX = this.offsetX;
                this.targetY = this.offsetY;
            }
        }

        @Override
        public void fire(SpriteActor actor) {
            byte direction;
            // horizontalOnly stays 1 in speed modes 0 and 1; there a turn to direction 0 or 1 is
            // not applied to the facing, though it is still stored in baseInfo[16].
            int horizontalOnly = 1;
            // In speed modes 0 and 1 only directions 2 and 3 change the facing
            switch(GameBridge.getInstance().getSceneAddin().getSpeedMode()) {
                case 0:
                case 1: {
                    break;
                }
                default: {
                    horizontalOnly = 0;
                    break;
                }
            }

            // During the hold no movement happens; on the call that brings it to 0, flag 16 is set
            // and the deferred state and facing are applied, and the arrival check waits for the
            // next call.
            if(this.holdRemaining > 0) {
                --this.holdRemaining;
                if(this.holdRemaining == 0) {
                    if(!actor.checkFlag(16)) {
                        actor.setFlag(16);
                    }

                    actor.setState(this.state);
                    actor.setFacing(this.mode, true);
                }
            }
            else {
                // Flag 8 hands the move to moveToward; a true result returns at once and skips the
                // arrival check for this call.
                if(ScriptOps.hasFlag(this.flags, 8)) {
                    if(actor.moveToward(this.targetX, this.targetY)) {
                        return;
                    }
                }
                else {
                    // Without flag 8 only one axis moves per call, x first by default: direction 3
                    // grows x, 2 shrinks x, 1 grows y and 0 shrinks y. On the target the current
                    // facing is kept.
                    byte currentDirection = ((byte) (actor.baseInfo[14]));
                    // Flag 1: resolve the vertical axis first
                    if(ScriptOps.hasFlag(this.flags, 1)) {
                        // Actor at (4, 2) with target (8, 5): 2 < 5 gives direction 1, so y is
                        // closed before x is touched.
                        if(actor.baseInfo[8] < this.targetY) {
                            direction = 1;
                        }
                        else if(actor.baseInfo[8] > this.targetY) {
                            direction = 0;
                        }
                        else if(actor.baseInfo[7] < this.targetX) {
                            direction = 3;
                        }
                        else if(actor.baseInfo[7] > this.targetX) {
                            direction = 2;
                        }
                        else {
                            direction = currentDirection;
                        }
                    }
                    else if(actor.baseInfo[7] < this.targetX) {
                        direction = 3;
                    }
                    else if(actor.baseInfo[7] > this.targetX) {
                        direction = 2;
                    }
                    else if(actor.baseInfo[8] < this.targetY) {
                        direction = 1;
                    }
                    else if(actor.baseInfo[8] > this.targetY) {
                        direction = 0;
                    }
                    else {
                        direction = currentDirection;
                    }

                    if(direction != actor.baseInfo[14] && (horizontalOnly == 0 || (direction != 0 && direction != 1))) {
                        actor.setFacing(direction, true);
                    }

                    // baseInfo[16] is updated even when the facing is left as it was, and the snap
                    // below reads it.
                    if(direction != actor.baseInfo[16]) {
                        actor.baseInfo[16] = ((short) direction);
                    }

                    if(!actor.moveStep()) {
                        ++this.stuckCount;
                    }

                    // Snap to the target when the step overshoots it
                    switch(actor.baseInfo[16]) {
                        case 0: {
                            // Moving in direction 0 toward y=10, a step that lands on y=8 is set
                            // back to y=10 with x unchanged.
                            if(actor.baseInfo[8] < this.targetY) {
                                actor.setPosition(actor.baseInfo[7], this.targetY);
                            }

                            break;
                        }
                        case 1: {
                            if(actor.baseInfo[8] > this.targetY) {
                                actor.setPosition(actor.baseInfo[7], this.targetY);
                            }

                            break;
                        }
                        case 2: {
                            if(actor.baseInfo[7] < this.targetX) {
                                actor.setPosition(this.targetX, actor.baseInfo[8]);
                            }

                            break;
                        }
                        case 3: {
                            if(actor.baseInfo[7] > this.targetX) {
                                actor.setPosition(this.targetX, actor.baseInfo[8]);
                            }

                            break;
                        }
                    }
                }

                // Four failed steps or exact arrival finish the step: the reset state, the saved
                // temp power, the saved baseInfo[15] and the final facing are applied.
                if(this.stuckCount >= 4 || (actor.baseInfo[7] == this.targetX && actor.baseInfo[8] == this.targetY)) {
                    actor.setState(this.resetState);
                    actor.setTempPower(this.savedState);
                    actor.baseInfo[15] = this.savedFlag;
                    actor.setFacing(this.finalMode, true);
                    // The next trigger is invoked only when the actor carries flag 8192, which is
                    // cleared first; with no next trigger the call just returns.
                    if(actor.checkFlag(8192)) {
                        actor.clearFlag(8192);
                        if(this.next == null) {
                            return;
                        }

                        this.next.invoke();
                    }
                }
            }
        }
    }

}
