package com.renvovio.brand.textdialog;

import com.renvovio.brand.Mlql.script.ScriptAction;
import com.renvovio.brand.Mlql.script.ScriptPlayer;
import com.renvovio.brand.famg.GameBridge;

/**
 * Runs the script each frame and returns to the previous scene when the script reports it is done.
 */
public class BasePanel extends Screen
{
    protected ScriptPlayer manager;
    private ScriptAction pendingAction;

    @Override
    public void init()
    {
        manager = host.getFactory().getAudio();
    }

    @Override
    public void update()
    {
        // Nothing runs once the host is disposed, so a finished script cannot switch scenes twice.
        if(!host.isDisposed())
        {
            host.sortObjects();
            host.rebuildDrawList();
            // A true result ends this panel: the scene state is reset and the scene in
            // savedSceneIndex (the one left for this panel) becomes current.
            if(manager.advance())
            {
                GameBridge bridge = GameBridge.getInstance();
                bridge.setCurrentScene(bridge.savedSceneIndex);
            }
        }
    }

    @Override
    public final void enter()
    {

    }

    @Override
    public void dispose()
    {
        pendingAction = null;
        manager = null;
    }
}
