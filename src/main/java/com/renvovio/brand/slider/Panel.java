/*
 * Widget that Form extends; its clone builds a new Panel and copies this one's state into it.
 */
package com.renvovio.brand.slider;

public class Panel extends BaseWidget {

    public Panel() {
    }

    public Panel(int w, int h) {
        super(w, h);
    }

    @Override
    public Object clone() {
        Panel p = new Panel();
        p.copyStateFrom(this);
        return p;
    }
}
