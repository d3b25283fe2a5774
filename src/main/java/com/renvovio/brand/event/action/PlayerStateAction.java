/*
 * When executed, copies a scene index and four position values into Camera's static setters;
 * nothing from the caller is used.
 */
package com.renvovio.brand.event.action;

import com.renvovio.brand.Mlql.script.ScriptAction;
import com.renvovio.brand.Mlql.script.ScriptContext;
import com.renvovio.brand.scene.level.Camera;
import java.io.DataInputStream;

/**
 * 镜头设置动作 - 设置镜头的场景索引和位置参数
 *
 */

public class PlayerStateAction extends ScriptAction {

    private short posC;
    private byte sceneIndex;
    private short posA;
    private short posB;
    private short posD;

    /**
     * -1 stays in sceneIndex until read overwrites it.
     */
    public PlayerStateAction() {
        this.sceneIndex = -1;
    }

    @Override
    public final void read(DataInputStream stream) throws Exception {
        // The stream order is sceneIndex, posA, posB, posC, posD, which differs from the order the
        // fields are declared in.
        this.sceneIndex = stream.readByte();
        this.posA = stream.readShort();
        this.posB = stream.readShort();
        this.posC = stream.readShort();
        this.posD = stream.readShort();
    }

    @Override
    public final byte execute(ScriptContext caller) {
        // Camera is set through static calls, so these values replace the camera settings for
        // everything that reads them.
        Camera.setSceneIndex(this.sceneIndex);
        Camera.setPosA(this.posA);
        Camera.setPosB(this.posB);
        Camera.setPosC(this.posC);
        Camera.setPosD(this.posD);

        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
