/*
 * Looks up the target actor and configures the FadeAnimator held as scene 5 at the actor's screen
 * position plus the offsets. It then makes scene 5 current and returns 1.
 */
package com.renvovio.brand.event.action;

import com.renvovio.brand.Mlql.script.ScriptAction;
import com.renvovio.brand.Mlql.script.ScriptContext;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.textdialog.FadeAnimator;
import java.io.DataInputStream;

/**
 * 生成动作 - 在角色位置附近配置动画场景并切换到该场景
 *
 */

public class SpawnAction extends ScriptAction {

    private short targetId;
    private short offsetX;
    private short offsetY;
    private byte flagA;
    private byte flagB;
    private byte kind;
    private short spawnDuration;

    @Override
    public final void read(DataInputStream stream) throws Exception {
        // Record layout: targetId, offsetX, offsetY (shorts), flagA, flagB, kind (bytes),
        // spawnDuration (short).
        this.targetId = stream.readShort();
        this.offsetX = stream.readShort();
        this.offsetY = stream.readShort();
        this.flagA = stream.readByte();
        this.flagB = stream.readByte();
        this.kind = stream.readByte();
        this.spawnDuration = stream.readShort();
    }

    @Override
    public final byte execute(ScriptContext caller) {
        SpriteActor actor = getActor(((SpriteActor) caller).getWorld(), this.targetId);

        // Scene 5 is configured before it becomes current, and it must hold a FadeAnimator, or the
        // cast throws.
        FadeAnimator scene = (FadeAnimator) (GameBridge.getInstance()).getScene(5);

        // The argument order differs from the field order: flagB comes before kind and
        // spawnDuration, and flagA comes last. Example: an actor at screen (100, 50) with offsets
        // (-10, 20) gives the position (90, 70).
        scene.configure(actor.getScreenX() + this.offsetX, actor.getScreenY() + this.offsetY, this.flagB, this.kind, this.spawnDuration, this.flagA);

        (GameBridge.getInstance()).setCurrentScene(5);

        return 1;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
