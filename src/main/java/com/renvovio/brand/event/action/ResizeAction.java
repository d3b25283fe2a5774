/*
 * Grows the camera bounds of the caller's world outward by four edge deltas, writing straight into
 * the Bounds object that getCameraBounds returns.
 */
package com.renvovio.brand.event.action;

import com.renvovio.common.util.geom.Bounds;
import com.renvovio.brand.Mlql.script.ScriptAction;
import com.renvovio.brand.Mlql.script.ScriptContext;
import com.renvovio.brand.cache.SpriteActor;
import java.io.DataInputStream;

/**
 * 调整大小动作 - 按给定增量扩展镜头边界
 *
 */

public class ResizeAction extends ScriptAction {

    private short deltaLeft;
    private short deltaTop;
    private short deltaRight;
    private short deltaBottom;

    @Override
    public final void read(DataInputStream stream) throws Exception {
        this.deltaLeft = stream.readShort();
        this.deltaTop = stream.readShort();
        this.deltaRight = stream.readShort();
        this.deltaBottom = stream.readShort();
    }

    @Override
    public final byte execute(ScriptContext caller) {
        Bounds bounds = ((SpriteActor) caller).getWorld().getCameraBounds();

        // Moving x left by deltaLeft and also adding deltaLeft to width keeps the right edge in
        // place before deltaRight extends it. Example: x 10 and width 100, with left 5 and right
        // 3, become x 5 and width 108, so the right edge goes from 110 to 113. Negative deltas
        // shrink the bounds.
        bounds.x -= this.deltaLeft;
        bounds.y -= this.deltaTop;
        bounds.width += this.deltaLeft + this.deltaRight;
        bounds.height += this.deltaTop + this.deltaBottom;

        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
