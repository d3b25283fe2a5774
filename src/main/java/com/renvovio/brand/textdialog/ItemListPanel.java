/*
 * Shop panel. open shows the form numbered by the action's second value and hooks its closing to
 * return to scene 1. populate then fills two control groups from the shop's condition group, goods
 * from its reward ids and equipment from its except ids. Each list item gets the item as its tag,
 * the item and shared config as painters, and a name-and-price caption. update only keeps objects
 * active and redraws.
 */
package com.renvovio.brand.textdialog;

import com.renvovio.brand.Mlql.item.BaseItem;
import com.renvovio.brand.Mlql.item.ProgressTracker;
import com.renvovio.brand.Mlql.item.GameData;
import com.renvovio.brand.Mlql.item.ConditionGroup;
import com.renvovio.brand.event.action.ActionOpenShop;
import com.renvovio.brand.slider.ControlGroup;
import com.renvovio.brand.slider.Form;
import com.renvovio.brand.slider.FormManager;
import com.renvovio.brand.slider.ListItem;
import com.renvovio.brand.famg.GameBridge;
import com.renvovio.G3H.control.Control;

import java.util.List;

public class ItemListPanel extends DialogPanel
{
    private ActionOpenShop target;
    private GameData gameData = GameBridge.getInstance().getGameDataAddin();
    private ProgressTracker painter = gameData.getConfig();

    public final void open(ActionOpenShop action)
    {
        target =action;
        Form dialog = FormManager.getInstance().createDialog((int)action.getSecond()+".u");
        dialog.showDialog();
        attachListener(dialog);
    }

    /**
     * 用商店条件中的商品和装备分别填充两个列表
     */
    public final void populate(ControlGroup goodsGroup, ControlGroup equipGroup,int width,int height)
    {
        // The action's first value indexes the conditions table and the entry must be a
        // ConditionGroup; open must run first so that target is set.
        ConditionGroup conditions = (ConditionGroup)gameData.getConditions()[target.getFirst()];
        fillSlots((byte) 0,conditions.getRewardIds(),goodsGroup,width,height);
        fillSlots((byte) 1,conditions.getExceptIds(),equipGroup,width,height);
    }

    @Override
    public final void update()
    {
        host.activateObjects();
        host.rebuildDrawList();
    }

    // type 0 取商品数据, 1 取装备数据
    private void fillSlots(byte type, short[] slots, ControlGroup group, int width, int height)
    {
        if(group != null)
        {
            List<Control>controls=group.getControls();
            // Controls are read by position, one per id, so the group needs at least as many
            // controls as there are ids; extra controls are left untouched.
            for(int index = 0; index < slots.length; ++index)
            {
                ListItem listItem = (ListItem) controls.get(index);
                short item =slots[index]; BaseItem baseItem=null;
                // Type 0 looks the id up in the goods table and type 1 in the equipment table.
                switch(type)
                {
                    case 0:baseItem= (BaseItem)gameData.getGoodsDatas()[item];break;
                    case 1:baseItem= (BaseItem)gameData.getEquipments()[item];break;
                }
                listItem.setTag(baseItem);
                listItem.addUIPainter(baseItem,width,height);
                listItem.addUIPainter(painter,width,height);
                listItem.setText(baseItem.getName()+"\n"+baseItem.getPrice());
            }
        }
    }
}
