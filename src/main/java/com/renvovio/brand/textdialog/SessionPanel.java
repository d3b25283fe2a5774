package com.renvovio.brand.textdialog;

import com.renvovio.brand.animation.effects.EffectScreen;
import com.renvovio.brand.famg.GameBridge;

public class SessionPanel extends Screen
{
    /**
     * The effects controller is captured once, at construction.
     */
    private EffectScreen session = GameBridge.getInstance().getPaintController();

    @Override
    public final void init()
    {

    }

    @Override
    public final void update()
    {
        host.updateFrame();
    }

    @Override
    public final void enter()
    {
        // Runs when play is left: the transient flags are cleared and both screen effects are
        // switched off; either effect may be absent.
        host.clearTransientFlags();
        if(session.vignette!=null)
            session.vignette.setActive(false);
        if(session.glow!=null)
            session.glow.setActive(false);
    }

    @Override
    public final void dispose()
    {
        session=null;
    }
}
