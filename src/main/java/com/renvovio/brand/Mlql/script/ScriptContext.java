/*
 * The run state of one script block for an ItemHolder: the block, the step position to resume at,
 * a finished flag, and the conditions and actions of the step that last passed.
 * ScriptPlayer.runContext reads the block through stopSecondaryTimer and the position through
 * stopPrimaryTimer. ScriptStep.execute sets them all when a step passes.
 */
package com.renvovio.brand.Mlql.script;

import com.renvovio.brand.scene.world.actor.ItemHolder;

public abstract class ScriptContext
        extends ItemHolder {
    private short position;
    private boolean finished;
    private ScriptBlock block;
    private ScriptCondition[] conditions;
    private ScriptAction[] actions;

    public final short stopPrimaryTimer() {
        return this.position;
    }

    public final void setPosition(int p) {
        // The int is narrowed to short; runContext stores steps.length, 0 or a step index plus one
        // here.
        this.position = ((short) p);
    }

    public final ScriptBlock stopSecondaryTimer() {
        return this.block;
    }

    public final void setBlock(ScriptBlock b) {
        this.block = b;
    }

    public final boolean isFinished() {
        return this.finished;
    }

    public final void setFinished(boolean f) {
        this.finished = f;
    }

    public final ScriptCondition[] getConditions() {
        return this.conditions;
    }

    public final void setConditions(ScriptCondition[] con) {
        this.conditions = con;
    }

    public final ScriptAction[] getActions() {
        return this.actions;
    }

    public final void setActions(ScriptAction[] act) {
        this.actions = act;
    }
}
