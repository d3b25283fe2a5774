/*
 * Non-container widget that keeps its own checked flag in checked2; setting the flag also switches
 * the widget state and fires the hooks stored under a private key, passing Token.INSTANCE.
 */
package com.renvovio.brand.slider;

import com.renvovio.G3H.control.Control;
import com.renvovio.G3H.control.Token;

public final class CheckBox extends BaseWidget {

    private static final Object CHECKED_KEY = new Object();

    boolean checked2;

    public CheckBox() {
        addHandler(new ToggleListener(this));
    }

    @Override
    public final void setChecked(boolean flag) {
        this.checked2 = flag;
        // Checked maps to state 3 and unchecked to state 1.
        setState(flag ? (byte) 3 : 1);
        super.matches(CHECKED_KEY, Token.INSTANCE);
    }

    @Override
    public final boolean isChecked() {
        return this.checked2;
    }

    @Override
    public final Object clone() {
        CheckBox checkBox = new CheckBox();
        checkBox.copyStateFrom(this);
        return checkBox;
    }

    @Override
    public final void copyStateFrom(Control control) {
        CheckBox checkBox = (CheckBox) control;
        // Base state is copied first and checked2 after it, so a clone keeps the flag without
        // firing the hooks.
        super.copyStateFrom(control);
        this.checked2 = checkBox.checked2;
    }

    @Override
    public final boolean isContainer() {
        return false;
    }
}
