/*
 * Adds a delay to one frame of the target through addFrameDelay, with the frame index and the
 * delay both read from the stream.
 */
package com.renvovio.brand.action;

import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.NodeAction;
import com.renvovio.core.io.Executable;
import java.io.DataInputStream;

public class FrameDelayCommand extends NodeAction implements Executable {
    private short frameDelay;

    private short frameIndex;

    @Override
    public final void readFrom(DataInputStream stream) throws Exception {
        targetId = stream.readShort();
        // The frame index is read before the delay, which is the reverse of the order in which the
        // fields are declared.
        frameIndex = stream.readShort();
        frameDelay = stream.readShort();
    }

    @Override
    protected final void visit(SpriteActor source, SpriteActor current) {
        current.addFrameDelay(frameIndex, frameDelay);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
