/*
 * Holds the ordered steps of one script block. They are read as a short count followed by that
 * many steps, and ScriptPlayer.runContext walks them by position. Each step is built with the
 * owning player so it can reach the player's factory while reading. dispose releases each step and
 * drops the array.
 */
package com.renvovio.brand.Mlql.script;

import com.renvovio.core.lifecycle.AdContract;

import java.io.DataInputStream;

public final class ScriptBlock
        implements AdContract {
    private ScriptPlayer player;
    private ScriptStep[] steps;

    protected ScriptBlock(ScriptPlayer player) {
        this.player = player;
    }

    public final ScriptStep[] getSteps() {
        return this.steps;
    }

    protected final ScriptBlock read(DataInputStream reader)
            throws Exception {
        short size = reader.readShort();

        this.steps = new ScriptStep[size];
        for (int i = 0; i < size; i++) {
            // ScriptStep.read pulls the factory from the player, so setFactory must have been
            // called before the block is read.
            this.steps[i] = new ScriptStep(this.player);
            this.steps[i].read(reader);
        }
        return this;
    }


    @Override
    public final void dispose() {
        if (this.steps != null) {
            for (int i = 0; i < this.steps.length; i++) {
                if (this.steps[i] != null) {
                    this.steps[i].dispose();
                    this.steps[i] = null;
                }
            }
            this.steps = null;
        }
    }
}
