/*
 * Bound to one form, this handler forwards each mouse event to the form's mouseListener only while
 * mouseListenerEnabled is false and a listener is set; otherwise the event is dropped.
 */
package com.renvovio.brand.slider;

import com.renvovio.G3H.control.MouseInfo;
import com.renvovio.G3H.control.PointHandler;

/**
 * 窗体鼠标事件转发：监听器未设为直接接收时，经控件事件转给窗体的 MouseListener。
 */
final class MouseDispatcher extends PointHandler {

    final Form form;

    MouseDispatcher(Form form) {
        this.form = form;
    }

    @Override
    public final void handle(Object sender, MouseInfo mi) {
        if (!form.mouseListenerEnabled && form.mouseListener != null) {
            form.mouseListener.onMouse(mi);
        }
    }

}
