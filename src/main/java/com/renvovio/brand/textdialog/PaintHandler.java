/*
 * Paint callback reached through a ButtonEventListener: while that listener's owner is unfinished,
 * it draws the owner's text into the paint graphics.
 */
package com.renvovio.brand.textdialog;

import com.renvovio.G3H.control.ActionHandler;
import com.renvovio.G3H.control.PaintContext;

final class PaintHandler extends ActionHandler
{
    final ButtonEventListener owner;

    PaintHandler(ButtonEventListener ObjectParam)
    {
        owner = ObjectParam;
    }

    @Override
    public final void handle(Object sender,PaintContext context)
    {
        if(!owner.owner.finished)
            owner.owner.paintText(context.getGraphics());
    }
}
