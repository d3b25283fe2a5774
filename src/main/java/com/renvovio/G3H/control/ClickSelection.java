/*
 * Mutable holder that pairs a clicked control with its list item; both start null and are set
 * independently.
 */
package com.renvovio.G3H.control;

/**
 * 点击选择记录：被点击的控件及对应列表项
 */
public final class ClickSelection {
	public ClickSelection() {}

    /**
     * Null until setClickedControl is called; nothing ties it to listItem.
     */
    private Control                                                               clickedControl;
    private com.renvovio.brand.slider.ListItem                                 listItem;

    public final com.renvovio.brand.slider.ListItem getListItem() {
        return listItem;
    }
    public final void setListItem(com.renvovio.brand.slider.ListItem listItem) {
        this.listItem = listItem;
    }
    public final Control getClickedControl() {
        return clickedControl;
    }
    public final void setClickedControl(Control sprite) {
        this.clickedControl = sprite;
    }
}
