/*
 * Removes from the target the particle entity that the resource pack returns for a stored index.
 */
package com.renvovio.brand.action;

import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.scene2.ResourcePack;
import com.renvovio.brand.script.NodeAction;
import com.renvovio.core.io.Executable;
import com.renvovio.core.view.entity.Entity;
import java.io.DataInputStream;

public class ResourceAttachCommand extends NodeAction implements Executable {
    private short resourceIndex;
    /**
     * The pack is fetched from game bridge add-in 12 once, when this command object is created.
     */
    private ResourcePack resourceTable = (ResourcePack) GameBridge.getInstance().getAddin(12);


    @Override
    public final void readFrom(DataInputStream stream) throws Exception {
        targetId = stream.readShort();
        resourceIndex = stream.readShort();
    }

    @Override
    protected final void visit(SpriteActor source, SpriteActor target) {
        Entity entity = this.resourceTable.findInstance(this.resourceIndex);
        // If the pack has no instance for the index, the target is left untouched.
        if (entity != null) {
            target.removeParticle(entity);
        }

    }

    @Override
    public String toString() {
        return super.toString();
    }
}
