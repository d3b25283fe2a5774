/*
 * Attaches a particle to the target, built from a resource pack entry, positioned by two of the
 * target's customData values and configured by three flag bits.
 */
package com.renvovio.brand.action;

import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.scene2.ResourcePack;
import com.renvovio.brand.script.NodeAction;
import com.renvovio.brand.script3.ScriptOps;
import com.renvovio.core.io.Executable;
import java.io.DataInputStream;

public class ImageBlitCommand extends NodeAction implements Executable {
    private short slot;
    private short srcIndexA;
    private short srcIndexB;
    private short flagBits;
    /**
     * The pack is fetched from game bridge add-in 12 once, when this command object is created,
     * not on each visit.
     */
    private ResourcePack resourcePackName = (ResourcePack) GameBridge.getInstance().getAddin(12);

    @Override
    public final void readFrom(DataInputStream stream) throws Exception {
        targetId = stream.readShort();
        slot = stream.readShort();
        srcIndexA = stream.readShort();
        srcIndexB = stream.readShort();
        flagBits = stream.readShort();
    }

    @Override
    protected final void visit(SpriteActor source, SpriteActor target) {
        // slot selects the resource, while srcIndexA and srcIndexB are indices into customData
        // rather than coordinates.
        target.addParticle(
                resourcePackName.acquire(slot),
                target.customData[srcIndexA],
                target.customData[srcIndexB],
                !ScriptOps.hasFlag(flagBits, 1),
                ScriptOps.hasFlag(flagBits, 2),
                ScriptOps.hasFlag(flagBits, 4)
        );
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
