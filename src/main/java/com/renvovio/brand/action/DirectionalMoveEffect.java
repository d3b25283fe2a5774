/*
 * Moves the target one speed step in the direction given by the game's current angle input. The
 * move is split into an x part and a y part, and each part is applied as its own moveStep call.
 */
package com.renvovio.brand.action;

import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.script.NodeAction;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.core.io.Executable;
import java.io.DataInputStream;

public class DirectionalMoveEffect extends NodeAction implements Executable {
    @Override
    public final void readFrom(DataInputStream dis) throws Exception {
        this.targetId = dis.readShort();
    }

    @Override
    protected final void visit(SpriteActor self, SpriteActor target) {
        double dir = GameBridge.getInstance().getAngleRadiansValue();
        // An angle of -1.0 means there is no direction, so nothing moves.
        if (dir == -1.0) {
            return;
        }

        short speed = target.baseInfo[15];
        // The casts truncate toward zero. For example, speed 10 at angle 0 gives stepX 10 and
        // stepY 0.
        int stepX = (int)((double)speed * Math.cos(dir));
        int stepY = (int)(Math.sin(dir) * (double)speed);

        // baseInfo[16] holds the direction used by moveStep
        target.setTempPower((short)Math.abs(stepX));
        // Only the sign picks the code: a positive step gives 3 and a zero or negative step gives
        // 2. The size goes through setTempPower, so a zero component still runs moveStep, with
        // power 0.
        target.baseInfo[16] = stepX > 0 ? (short)3 : (short)2;
        target.moveStep();

        target.setTempPower((short)Math.abs(stepY));
        // The y move runs after the x move, so it starts from wherever the x step left the actor.
        target.baseInfo[16] = stepY > 0 ? (short)1 : (short)0;
        target.moveStep();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
