/*
 * Tier-choice panel. open loads the TieredText picked by the action's id, shows the form named by
 * its page, pauses updates when the action is enabled, and sends the game to scene 1 on closing.
 * setup then puts the expanded title in the text area, fills the list with one cloned entry per
 * id, and wires selection to ListSelectHandler and closing to ResetListener. Picking an entry sets
 * the item's tier and closes the form.
 */
package com.renvovio.brand.textdialog;

import com.renvovio.brand.Mlql.item.TieredText;
import com.renvovio.brand.event.action.ActionOpenPanel;
import com.renvovio.brand.slider.ControlGroup;
import com.renvovio.brand.slider.Form;
import com.renvovio.brand.slider.FormManager;
import com.renvovio.brand.slider.ListItem;
import com.renvovio.brand.slider.TextArea;
import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.script3.ScriptOps;

public class ItemPurchaseController extends PausablePanel
{
    TieredText item;
    TextArea title;
    ControlGroup panel;
    private ActionOpenPanel itemList;

    public final void open(ActionOpenPanel action)
    {
        itemList=action;
        setPaused(action.isEnabled());
        item = (TieredText)GameBridge.getInstance().getGameDataAddin().getAnimations2()[itemList.getId()];
        Form dialog = FormManager.getInstance().createDialog((int)itemList.getPage()+".u");
        dialog.showDialog();
        attachListener(dialog);
    }

    /**
     * The title and list belong to the closing dialog; they are dropped with it.
     */
    final void clearSelection()
    {
        title=null;
        panel=null;
    }

    /**
     * The chosen tier stays in the game data; the screen lets go of the item and action.
     */
    final void refreshItems()
    {
        item=null;
        itemList=null;
    }

    public final void setup(Form form, TextArea textLabel, ControlGroup list)
    {
        title=textLabel;
        panel=list;
        form.addClosingListener(new ResetListener(this));
        panel.setSelectHandler(new ListSelectHandler(this, list, form));
        // item is read here, so open must have run before setup.
        String text = ScriptOps.expandPlayerName(item.getText2());
        title.setText(text);
        int[] ids = item.getIds();
        for(int i=0;i<ids.length;i++)
        {
            // Entries are cloned from the group's source item and appended in id order, so list
            // index i shows the text for ids[i].
            ListItem listItem = (ListItem)(panel.getSrcListItem()).clone();
            listItem.setText(ScriptOps.expandPlayerName(GameBridge.getInstance().getText(ids[i])));
            panel.add(listItem);
        }
    }
}
