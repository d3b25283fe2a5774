/*
 * Turns the short type codes read by ScriptStep into new condition and action instances;
 * ScriptPlayer.dispose disposes it.
 */
package com.renvovio.brand.Mlql.script;

import com.renvovio.core.lifecycle.AdContract;

public abstract interface ScriptFactory
        extends AdContract {
    public abstract ScriptCondition createCondition(int type);

    public abstract ScriptAction createAction(int type);
}
