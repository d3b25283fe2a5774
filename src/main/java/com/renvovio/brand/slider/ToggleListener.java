/*
 * Flips the owning CheckBox to the inverse of checked2 when a mouse event of type 1 arrives. Other
 * event types are ignored.
 */
package com.renvovio.brand.slider;

import com.renvovio.G3H.control.MouseInfo;
import com.renvovio.G3H.control.PointHandler;

final class ToggleListener extends PointHandler {

    final CheckBox owner;

    ToggleListener(CheckBox owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void handle(Object widget, MouseInfo mouse) {
        int mouseType = mouse.getMouseType();
        if (mouseType == 1) {
            this.owner.setChecked(!this.owner.checked2);
        }
    }

}
