package com.renvovio.brand.textdialog;

import com.renvovio.brand.core.slider.TextLabel;
import com.renvovio.G3H.control.ActionHandler;
import com.renvovio.ui.control.DrawContext;

final class DialogPaintHandler extends ActionHandler
{
    final TextPageDialog owner;
    final TextLabel view;

    DialogPaintHandler(TextPageDialog dialog, TextLabel label) {owner=dialog;view=label;}
    @Override
    public final void handle(Object sender, DrawContext context)
    {
        // Drawn at half the label width and at its full height, e.g. a 200x80 label draws at (100,
        // 80).
        if (!owner.finished)
            TextPageDialog.renderDialogAt(owner, context.getGraphics(),
                    view.getWidth() >> 1, view.getHeight());
    }
}
