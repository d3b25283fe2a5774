/*
 * Paint callback that, until its dialog is finished, draws the dialog's portrait into the paint
 * graphics, passing half the text area's width and its full height.
 */
package com.renvovio.brand.textdialog;

import com.renvovio.brand.slider.TextArea;
import com.renvovio.G3H.control.ActionHandler;
import com.renvovio.G3H.control.PaintContext;

final class DialogPaintHandler extends ActionHandler
{
    final TextPageDialog owner;
    final TextArea view;

    DialogPaintHandler(TextPageDialog dialog, TextArea label) {owner=dialog;view=label;}
    @Override
    public final void handle(Object sender, PaintContext context)
    {
        if (!owner.finished)
            owner.paintPortrait(context.getGraphics(),
                    view.getWidth() >> 1, view.getHeight());
    }
}
