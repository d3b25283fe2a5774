/*
 * Closing handler for a DialogPanel's form; whatever the sender or event, it makes scene 1
 * current, and the stored panel is never read.
 */
package com.renvovio.brand.textdialog;

import com.renvovio.brand.famg.GameBridge;
import com.renvovio.G3H.control.ClickToken;
import com.renvovio.G3H.control.GanEventHandler;

final class PanelClickHandler extends GanEventHandler
{
    final DialogPanel panel;

    PanelClickHandler(DialogPanel dialogPanel) { panel = dialogPanel; }

    @Override
    public final void handle(Object sender, ClickToken event)
    {
        GameBridge.getInstance().setCurrentScene(1);
    }
}
