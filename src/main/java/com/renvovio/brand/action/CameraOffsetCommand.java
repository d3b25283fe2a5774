/*
 * Moves the map to the position held in the actor's baseInfo[7] and baseInfo[8], then places the
 * actor at the camera's centre plus a fixed offset.
 */
package com.renvovio.brand.action;

import com.renvovio.brand.scene.level.Camera;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.NodeAction;
import com.renvovio.core.io.Executable;
import java.io.DataInputStream;

public class CameraOffsetCommand extends NodeAction implements Executable {
    private short offsetX;

    /**
     * y偏移
     */
    private short offsetY;

    @Override
    public final void readFrom(DataInputStream stream) throws Exception {
        targetId = stream.readShort();
        offsetX = stream.readShort();
        offsetY = stream.readShort();

    }

    @Override
    protected final void visit(SpriteActor source, SpriteActor current) {
        current.getMap().setPosition(current.baseInfo[7], current.baseInfo[8]);
        // For example, with Camera x 100, width 240 and offsetX 10, the new x is 100 + 120 + 10 =
        // 230; the sum is truncated to short.
        current.setPosition((short) (Camera.getX() + (Camera.getWidth() >> 1) + offsetX), (short) (Camera.getY() + (Camera.getHeight() >> 1) + offsetY));
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
