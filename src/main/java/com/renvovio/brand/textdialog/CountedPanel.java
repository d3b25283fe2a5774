/*
 * Waits for a set of script triggers and, while any are outstanding, runs a world simulation frame
 * in place of the normal panel update. filterTargets sets remaining to the trigger count, attaches
 * the shared CountReleaser to each trigger whose actor has flag 8, and counts the others off at
 * once. Each firing lowers remaining, and processPending keeps ticking actors until it reaches
 * zero or the host is disposed.
 */
package com.renvovio.brand.textdialog;

import com.renvovio.brand.cache.AbstractEntry;
import com.renvovio.brand.cache.GrowableList;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.Mlql.script.ScriptTrigger;

public abstract class CountedPanel extends BasePanel
{
    int remaining;
    private ScriptTrigger.Callback listener=new CountReleaser(this);

    public final void filterTargets(ScriptTrigger[] events)
    {
        remaining=events.length;
        for(ScriptTrigger event:events)
        {
            SpriteActor actor = host.getObject(manager.getReplaceActorID(event.priority));
            if(actor.checkFlag(8))
                event.attach(actor,listener);
            else
                -- remaining;
        }
    }

    public final boolean processPending()
    {
        boolean processed=false;
        if(remaining>0&&!host.isDisposed())
        {
            host.sortObjects();int visibleObjectCount;
            visibleObjectCount= host.getVisibleCount();
            GrowableList<SpriteActor> visibleObjects = host.getSortedObjects();
            for(int i=0;i<visibleObjectCount;i++)
            {
                SpriteActor actor = visibleObjects.get(i);
                // Only non-entry actors with flag 16, and either flag 8192 or no extra flag 32,
                // animate; every visible actor is still ticked.
                if(!(actor instanceof AbstractEntry)&&actor.checkFlag(16)&&(actor.checkFlag(8192)||!actor.hasExtraFlags(32)))
                    actor.updateAnimation();
                actor.tick();
            }
            host.attachToZoneMap();
            host.followFocus(); host.rebuildDrawList();
            processed=true;
        }
        return processed;
    }

    @Override
    public final void dispose()
    {
        super.dispose();
        listener=null;
    }
}
