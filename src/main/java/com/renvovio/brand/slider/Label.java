/*
 * Non-container widget whose clone copies the full base state into a new Label.
 */
package com.renvovio.brand.slider;

public final class Label extends BaseWidget {

    @Override
    public final boolean isContainer() {
        return false;
    }

    @Override
    public final Object clone() {
        Label label = new Label();
        label.copyStateFrom(this);
        return label;
    }
}
