/*
 * Opens the dialog named by the text id, then optionally hides or closes the game's current form;
 * the return value reports which of these happened.
 */
package com.renvovio.brand.action;

import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.Action;
import com.renvovio.brand.slider.FormManager;
import com.renvovio.core.io.Executable;
import java.io.DataInputStream;

public class DialogCommand extends Action implements Executable {
    private byte dialogAction;
    private short dialogTextId;

    @Override
    public final void readFrom(DataInputStream stream) throws Exception {
        this.dialogAction = stream.readByte();
        this.dialogTextId = stream.readShort();
    }

    @Override
    public final void reset(SpriteActor actor) {
        super.reset(actor);
    }

    @Override
    public final int execute(SpriteActor target) {
        // 对话框游戏控制
        FormManager.getInstance().createDialog(this.dialogTextId + ".u").showDialog();
        GameBridge game = GameBridge.getInstance();
        // Only action 2 returns 1, after closing the current form; action 1 and all other values
        // return 0.
        switch (this.dialogAction) {
            case 1:
                game.getCurrentForm().hide();
                // 隐藏后继续进入 default 分支
            default:
                return 0;
            case 2:
                game.getCurrentForm().close();
                return 1;
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
