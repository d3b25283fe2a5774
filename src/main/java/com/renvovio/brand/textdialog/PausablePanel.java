/*
 * Dialog panel that activates objects and rebuilds the draw list on each update unless it is
 * paused; it also holds the default font, released on dispose.
 */
package com.renvovio.brand.textdialog;

import com.renvovio.black.platform.FontAsset;
import com.renvovio.black.platform.TextFont;

public abstract class PausablePanel extends DialogPanel
{
    private boolean paused;
    protected TextFont resources = FontAsset.getDefaultFont();

    public final void setPaused(boolean paused) { this.paused = paused; }

    @Override
    public void update()
    {
        if(!paused)
        {
            host.activateObjects();
            host.rebuildDrawList();
        }
    }

    @Override
    public void dispose()
    {
        super.dispose();
        resources = null;
    }
}
