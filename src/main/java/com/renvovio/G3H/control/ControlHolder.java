/*
 * Event token that carries the control an event concerns; the control is null until set.
 */
package com.renvovio.G3H.control;

/**
 * 控件事件载体，携带触发该事件的控件引用。
 */
public final class ControlHolder extends Token {

    private Control control;

    public Control getControl() {
        return control;
    }

    public final void setControl(final Control control) {
        this.control = control;
    }
}
