/*
 * Selection handler for the tier list: it stores the selected list index as the item's tier, then
 * closes the dialog.
 */
package com.renvovio.brand.textdialog;

import com.renvovio.brand.slider.ControlGroup;
import com.renvovio.brand.slider.Form;
import com.renvovio.G3H.control.ClickSelection;
import com.renvovio.ui.control.ClickHandler;

final class ListSelectHandler extends ClickHandler
{
    final ItemPurchaseController owner;
    final ControlGroup list;
    final Form dialog;

    ListSelectHandler(ItemPurchaseController controller, ControlGroup list, Form dialog)
    { owner= controller; this.list=list; this.dialog=dialog; }

    @Override
    public final void handle(Object sender,ClickSelection event)
    {
        // The index is the list position, in the order that setup added the ids.
        owner.item.setTier(list.getSelectedIndex());
        dialog.close();
    }
}
