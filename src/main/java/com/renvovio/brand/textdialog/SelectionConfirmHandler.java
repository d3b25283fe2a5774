/*
 * Confirms an option-list choice: the selected index becomes the reward item's tier, the dialog's
 * option list is reset, and then its window closes.
 */
package com.renvovio.brand.textdialog;

import com.renvovio.brand.slider.ControlGroup;
import com.renvovio.G3H.control.ClickSelection;
import com.renvovio.ui.control.ClickHandler;

final class SelectionConfirmHandler extends ClickHandler
{
    final TextPageDialog owner;
    final ControlGroup list;

    SelectionConfirmHandler(TextPageDialog dialog, ControlGroup list)
    {
        owner=dialog;
        this.list=list;
    }

    @Override
    public final void handle(Object sender, ClickSelection event)
    {
        owner.rewardItem.setTier(list.getSelectedIndex());
        TextPageDialog.resetOptionList(owner);
        owner.window.close();
    }
}
