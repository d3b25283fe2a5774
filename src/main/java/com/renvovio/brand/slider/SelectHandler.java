/*
 * Pointer handler that reports a click on a list item of a ControlGroup. It first clears
 * selectedIndex. A selection is stored and fired only when the group recorded no movement, the
 * item is enabled or disabled items are allowed, the group is armed and not dragging, and the
 * point lies in the item's client bounds. The index, item and clicked control then go into the
 * shared selection. Every path except the disabled-item return clears dragging at the end.
 */
package com.renvovio.brand.slider;

import com.renvovio.G3H.control.Control;
import com.renvovio.G3H.control.MouseInfo;
import com.renvovio.G3H.control.PointHandler;
import com.renvovio.common.util.geom.Bounds;

/**
 * 选择事件
 *
 */
final class SelectHandler extends PointHandler {

    final ControlGroup owner;

    SelectHandler(ControlGroup group) {
        this.owner = group;
    }

    @Override
    public final void handle(Object ev, MouseInfo mi) {
        owner.selectedIndex = -1;
        //没有移动的情况下
        if (owner.moveDistance == 0.0F) {
            Control control = (Control) ev;
            ListItem item = ControlGroup.findListItem(control);
            if (!owner.allowDisabled && !item.isEnabled()) {
                return;
            }

            if (!owner.dragging && owner.armed) {
                Bounds bounds = item.getClientBounds();
                int i = mi.getX();
                int j = mi.getY();

                // When the click hit a child of the item and the item responds over its client
                // rectangle, the child's offset within the item is added, so child-local (5, 5) at
                // offset (20, 10) is tested as (25, 15).
                if (item.isResponseClientRectangle()
                 && item != control) {
                    i += control.getLeftTo(item);
                    j += control.getTopTo(item);
                }

                if (bounds.contains(i, j)) {
                    owner.selectedIndex = owner.getControls().indexOf(item);
                    // The item and the control are stored in the shared selection, which is never cleared
                    // here.
                    owner.selection.setListItem(item);
                    owner.selection.setClickedControl(control);
                    owner.fireSelection(owner.selection);
                }
            }
        }
        owner.dragging = false;
    }
}
