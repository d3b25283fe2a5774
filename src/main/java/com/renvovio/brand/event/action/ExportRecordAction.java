/*
 * Chooses by exportKind. Kind 0 saves the engine's game archive record and kind 2 saves its system
 * variable record, each through the scene manager with -1 and its own suffix. Kind 1 saves nothing
 * and only returns 1.
 */
package com.renvovio.brand.event.action;

import com.renvovio.brand.Mlql.script.ScriptAction;
import com.renvovio.brand.Mlql.script.ScriptContext;
import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.famg.GameEngine;
import com.renvovio.brand.scene.SceneManager;
import java.io.DataInputStream;

/**
 * 导出存档动作 - 保存游戏存档或系统变量记录
 *
 */

public class ExportRecordAction extends ScriptAction {

    private byte exportKind;

    @Override
    public final void read(DataInputStream stream) throws Exception {
        this.exportKind = stream.readByte();
    }

    @Override
    public final byte execute(ScriptContext caller) {
        // Defaults to 0, and only kind 1 changes it; an unknown kind saves nothing and returns 0.
        byte ret = 0;

        GameEngine engine = GameBridge.getInstance();
        // The scene manager is fetched before the switch, so this lookup runs even for kind 1,
        // which never uses it.
        SceneManager sceneMgr = engine.getSceneAddin().getSceneManager();

        switch (this.exportKind) {

            case 0:
                sceneMgr.saveRecord(engine.getGameArchiveRecordID(), -1, ".er");
                break;

            case 1:
                // Kind 1 acts only through the return value.
                ret = 1;
                break;

            case 2:
                sceneMgr.saveRecord(engine.getSuperSystemVariatesRecordID(), -1, ".tu");
                break;
        }

        return ret;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
