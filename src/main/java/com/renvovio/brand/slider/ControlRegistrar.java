/*
 * Handler that a Form adds to itself in both constructors; each event it gets files the holder's
 * control in the form's name map.
 */
package com.renvovio.brand.slider;

import com.renvovio.G3H.control.Control;
import com.renvovio.G3H.control.ControlHandler;
import com.renvovio.G3H.control.ControlHolder;

final class ControlRegistrar extends ControlHandler {

    final Form form;

    ControlRegistrar(Form form) {
        this.form = form;
    }

    @Override
    public final void handle(Object ev, ControlHolder control2) {
        //按名字登记控件
        Control control = control2.getControl();
        // A later control with the same name replaces the earlier entry.
        form.controlsByName.put(control.getName(), control);
    }
}
