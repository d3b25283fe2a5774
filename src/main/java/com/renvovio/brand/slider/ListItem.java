/*
 * List entry widget whose size setters only delegate to the base, whose clone copies base state,
 * and whose text is shown after a class-name prefix.
 */
package com.renvovio.brand.slider;

public final class ListItem
       extends BaseWidget {

    protected int cellWidth;
    protected int cellHeight;

    @Override
    public final Object clone() {
        ListItem item = new ListItem();
        item.copyStateFrom(this);
        return item;
    }

    @Override
    final public void setWidth(int width) {
        super.setWidth(width);
    }

    @Override
    final public void setHeight(int height) {
        super.setHeight(height);
    }

    @Override
    public final String toString() {
        return "ListItem " + getText();
    }
}
