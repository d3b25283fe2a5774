/*
 * Runs the engine's guide addin each time it executes; the action takes no parameters.
 */
package com.renvovio.brand.event.action;

import com.renvovio.brand.Mlql.script.ScriptAction;
import com.renvovio.brand.Mlql.script.ScriptContext;
import com.renvovio.brand.famg.GameBridge;
import java.io.DataInputStream;

/**
 * 引导动作 - 执行游戏内的引导模块
 *
 */

public class GuideAction extends ScriptAction {

    /**
     * Reads nothing, so the record for this action has no payload bytes after its header.
     */
    @Override
    public final void read(DataInputStream stream) throws Exception {
    }

    @Override
    public final byte execute(ScriptContext caller) {
        (GameBridge.getInstance()).getGuideAddin().execute();
        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
