/*
 * Reads a counted list of timed state entries from a script record and, when executed, makes scene
 * 6 current and hands the whole list to that scene's panel through filterTargets. Each nested
 * entry is armed by attach and advanced by fire. It first counts down delayTicks calls, then sets
 * the sprite's state to cellId and its facing to effectId. It then counts repeatCount animation
 * checks, and on the last one clears flag 8192 and invokes the next trigger. Dispose releases
 * every entry before dropping the array.
 */
package com.renvovio.brand.event.action;

import com.renvovio.core.io.Executable;
import com.renvovio.brand.Mlql.script.ScriptAction;
import com.renvovio.brand.Mlql.script.ScriptContext;
import com.renvovio.brand.Mlql.script.ScriptTrigger;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.textdialog.GuardedPanel;
import java.io.DataInputStream;

/**
 * 动作批处理 - 切换到面板场景并交给其一组定时状态动作
 *
 */

public class ActionBatch extends ScriptAction {

    /**
     * Sized by the count read from the stream; a count of zero gives an empty array, so execute
     * and dispose still work.
     */
    private TimedStateAction[] actions;

    @Override
    public final void read(DataInputStream stream) throws Exception {
        // readShort is signed, so a count above 32767 arrives negative and the array allocation
        // below throws NegativeArraySizeException.
        int count = stream.readShort();

        this.actions = new TimedStateAction[count];

        for (int i = 0; i < count; i++) {
            // Each entry reads its own fixed 10-byte record, so the entries must follow one
            // another in the stream with nothing between them.
            this.actions[i] = new TimedStateAction();
            this.actions[i].read(stream);
        }
    }

    @Override
    public final byte execute(ScriptContext caller) {
        // Scene 6 is fetched before the switch to it. It must hold a GuardedPanel, or the cast
        // throws ClassCastException.
        GuardedPanel panel = (GuardedPanel) (GameBridge.getInstance()).getScene(6);
        (GameBridge.getInstance()).setCurrentScene(6);
        // The array is passed by reference, so the panel sees these same entry objects and the
        // counters they keep.
        panel.filterTargets(this.actions);

        // Returns 1, where the plain field-setting actions in this package return 0; the code is
        // interpreted by whatever runs the action.
        return 1;
    }

    @Override
    public final void dispose() {
        // Base cleanup runs first; each slot is then disposed and nulled so no entry keeps the
        // array reachable.
        super.dispose();

        for (int i = 0; i < this.actions.length; i++) {
            this.actions[i].dispose();
            this.actions[i] = null;
        }

        this.actions = null;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * One timed step bound to a sprite: attach resets its counters and fire advances them by one
     * call.
     */
    public final class TimedStateAction extends ScriptTrigger implements Executable {

        private byte effectId;
        private byte flagIndex;
        private short cellId;
        private byte conditionType;
        private byte repeatCount;
        private short delayTicks;

        /**
         * Captured from caller.baseInfo[9] at attach time and written back when a type 0 entry
         * finishes.
         */
        private short savedState;
        /**
         * Runtime counters copied from delayTicks and repeatCount on every attach, so re-attaching
         * restarts the entry from the beginning.
         */
        private short countdown;
        private byte remainingTicks;

        @Override
        public final void read(DataInputStream stream) throws Exception {
            // Record layout: priority (short), effectId, flagIndex, cellId (short), conditionType,
            // repeatCount, delayTicks (short).
            this.priority = stream.readShort();
            this.effectId = stream.readByte();
            this.flagIndex = stream.readByte();
            this.cellId = stream.readShort();
            this.conditionType = stream.readByte();
            this.repeatCount = stream.readByte();
            this.delayTicks = stream.readShort();
        }

        @Override
        public final void attach(SpriteActor caller, Callback listener) {
            super.attach(caller, listener);
            // Example: with delayTicks 3, the state and facing are applied on the third fire call;
            // with 0 they are applied right here.
            this.countdown = this.delayTicks;
            this.remainingTicks = this.repeatCount;
            this.savedState = caller.baseInfo[9];

            // With no delay the state is set immediately and the first fire goes straight to the
            // repeat phase.
            if (this.countdown == 0) {
                caller.setState(this.cellId);
                caller.setFacing(this.effectId, true);
            }
        }

        @Override
        public final void fire(SpriteActor source) {

            // Delay phase: each call uses up one tick, and the call that reaches zero applies
            // cellId and effectId.
            if (this.countdown > 0) {
                this.countdown--;

                if (this.countdown == 0) {
                    source.setState(this.cellId);
                    source.setFacing(this.effectId, true);
                }

            } else if (this.remainingTicks != 0) {

                // Repeat phase, entered only while remainingTicks is non-zero; repeatCount 0 skips
                // it entirely, and a conditionType other than 0 or 1 matches no case and leaves
                // the counter unchanged.
                switch (this.conditionType) {

                    case 0:
                        // Only calls on which the animation reports finished are counted. Example:
                        // with repeatCount 2, the first such call drops the counter to 1, and the
                        // second runs the ending and drops it to 0.
                        if (source.isAnimationFinished()) {
                            if (this.remainingTicks == 1) {
                                // The type 0 ending also restores the saved state and sets facing
                                // from flagIndex, so the sprite returns to how it was before
                                // attach.
                                source.clearFlag(8192);
                                source.setState(this.savedState);
                                source.setFacing(this.flagIndex, true);

                                if (this.next != null) {
                                    this.next.invoke();
                                }
                            }

                            this.remainingTicks--;
                        }

                        return;

                    case 1:
                        // Type 1 counts calls on which the animation is playing; its ending clears
                        // the flag and invokes next but leaves state and facing as they are.
                        if (source.isAnimationPlaying()) {
                            if (this.remainingTicks == 1) {
                                source.clearFlag(8192);

                                if (this.next != null) {
                                    this.next.invoke();
                                }
                            }

                            this.remainingTicks--;
                        }

                        return;
                }

            }
        }
    }

}
