/*
 * Receives mouse events from a highlighted control and completes its trigger's step. Completion
 * increments the step state, advances the group, drops the hint frame, resets press state to 0
 * across the control's parent form, and removes the same handler pair that tryActivate registered
 * (chosen by mode bit 2). It then releases the animation id and resumes the game if the trigger's
 * form is current. Type-1 events complete the step according to the trigger type; every other
 * event type completes it directly.
 */
package com.renvovio.brand.ui.trigger;

import com.renvovio.G3H.control.MouseInfo;
import com.renvovio.G3H.control.PointHandler;
import com.renvovio.brand.script3.ScriptOps;

/**
 * Mouse listener bound to a specific Trigger; completes the trigger's step
 * depending on the mouse event and the trigger type.
 */
final class TriggerMouseListener extends PointHandler {
    final Trigger trigger;

    TriggerMouseListener(Trigger trigger) {
        this.trigger = trigger;
    }

    @Override
    public final void handle(Object source, MouseInfo info) {
        int type = info.getMouseType();
        // For trigger types 0 and 2 the event must be inside the client area; type 1 completes at
        // once, and other trigger types ignore the event.
        if (type == 1) {
            switch (this.trigger.type) {
                case 0:
                case 2:
                    if (info.isInClient()) {
                        // Raising state from 0 stops tryActivate from firing this step again and
                        // lets TriggerManager.draw move on; group.advance may save the group as
                        // completed.
                        this.trigger.state = (byte) (this.trigger.state + 1);
                        this.trigger.group.advance();
                        this.trigger.animation = null;
                        // Resetting the whole parent form to 0 undoes both the 1 set on the tree
                        // and the 2 set on the control during activation.
                        this.trigger.setStateRecursive(this.trigger.control.getParentForm(), (byte) 0);

                        if (ScriptOps.hasFlag(this.trigger.mode, 2)) {
                            this.trigger.control.removeMouseDownHandler(this.trigger.listener);
                            this.trigger.control.removeMouseLeaveHandler(this.trigger.listener);
                        } else {
                            this.trigger.control.removeHandler(this.trigger.listener);
                            this.trigger.control.removeHoverHandler(this.trigger.listener);
                        }

                        this.trigger.animator.releaseAnimationId(this.trigger.animationId);
                        // The resume depends only on this form being current, not on whether mode
                        // bit 4 paused the game.
                        if (this.trigger.screen == this.trigger.game.getCurrentForm()) {
                            this.trigger.game.gameResume();
                        }
                    }
                    break;
                case 1:
                    // Same completion sequence as above, without the client-area test.
                    this.trigger.state = (byte) (this.trigger.state + 1);
                    this.trigger.group.advance();
                    this.trigger.animation = null;
                    this.trigger.setStateRecursive(this.trigger.control.getParentForm(), (byte) 0);

                    if (ScriptOps.hasFlag(this.trigger.mode, 2)) {
                        this.trigger.control.removeMouseDownHandler(this.trigger.listener);
                        this.trigger.control.removeMouseLeaveHandler(this.trigger.listener);
                    } else {
                        this.trigger.control.removeHandler(this.trigger.listener);
                        this.trigger.control.removeHoverHandler(this.trigger.listener);
                    }

                    this.trigger.animator.releaseAnimationId(this.trigger.animationId);
                    if (this.trigger.screen == this.trigger.game.getCurrentForm()) {
                        this.trigger.game.gameResume();
                    }
                    break;
            }
        } else {
            // Any other event type completes the step in the same way, whatever the trigger type.
            this.trigger.state = (byte) (this.trigger.state + 1);
            this.trigger.group.advance();
            this.trigger.animation = null;
            this.trigger.setStateRecursive(this.trigger.control.getParentForm(), (byte) 0);

            if (ScriptOps.hasFlag(this.trigger.mode, 2)) {
                this.trigger.control.removeMouseDownHandler(this.trigger.listener);
                this.trigger.control.removeMouseLeaveHandler(this.trigger.listener);
            } else {
                this.trigger.control.removeHandler(this.trigger.listener);
                this.trigger.control.removeHoverHandler(this.trigger.listener);
            }

            this.trigger.animator.releaseAnimationId(this.trigger.animationId);
            if (this.trigger.screen == this.trigger.game.getCurrentForm()) {
                this.trigger.game.gameResume();
            }
        }
    }
}
