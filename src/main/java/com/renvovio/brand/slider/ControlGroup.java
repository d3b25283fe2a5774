/*
 * A scrolling list panel: ListItem children are stacked top to bottom, and adding one wires four
 * shared pointer handlers to it and to every control inside it, while removing a child unwires
 * them. On mouse down, bind registers the PressHandler instance, which clears moveDistance and
 * dragging, before the EnableFlagHandler. A drag feeds its vertical delta to scroll, which moves
 * all children within clamped limits and adds to moveDistance. The fields armed, moveDistance and
 * dragging are package-visible state shared with those handler objects. Selection listeners from
 * the two setters and from named hooks are all stored under one private key.
 */
package com.renvovio.brand.slider;

import com.renvovio.G3H.control.ClickSelection;
import com.renvovio.G3H.control.Control;
import com.renvovio.G3H.control.MouseInfo;
import com.renvovio.G3H.control.PointHandler;
import com.renvovio.ui.control.ClickHandler;
import com.renvovio.ui.core.Handler;

import java.util.List;

/**
 * 列表控件：子项为 ListItem，拖动滚动，点击选中并触发选择事件。
 */
public class ControlGroup extends Panel {

    /**
     * Private identity key under which the select handler, the confirm listener and every hooked
     * method are all registered.
     */
    private static final Object SELECT_KEY = new Object();

    /** Set by a press on an item; SelectHandler selects only while armed. */
    boolean armed;
    /**
     * -1 means no row is selected; getSelectedIndex returns the field unchanged.
     */
    int selectedIndex = -1;
    /** Distance scrolled since the last press; a release after scrolling selects nothing. */
    float moveDistance;
    /** Lets disabled items be selected. */
    boolean allowDisabled;
    /**
     * Set by every scroll call with a nonzero dy and cleared by the PressHandler on each mouse
     * down.
     */
    boolean dragging;
    ClickSelection selection = new ClickSelection();

    private ListItem srcListItem;
    private ClickHandler selectHandler;
    private ClickHandler confirmListener;
    /**
     * Each handler object is created once per group and shared by every bound control, so unbind
     * can remove the very instances that bind added.
     */
    private final PointHandler pressHandler = new EnableFlagHandler(this);
    private final PointHandler releaseHandler = new SelectHandler(this);
    private final PointHandler dragHandler = new ScrollHandler(this);
    /**
     * Holds the PressHandler, which zeroes moveDistance and dragging on mouse down.
     */
    private final PointHandler resetHandler = new PressHandler(this);

    /**
     * The list item that holds the control, the control itself when it is one.
     */
    static ListItem findListItem(Control control) {
        // Walks up getParent from the control itself. If no ListItem turns up, the loop ends at
        // null and null is returned, since casting null succeeds.
        Control c = control;
        while (c != null && !(c instanceof ListItem)) {
            c = c.getParent();
        }
        return (ListItem) c;
    }

    final void fireSelection(ClickSelection e) {
        matches(SELECT_KEY, e);
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * The previous handler is removed before the new one is stored, so at most one select handler
     * is registered through here; null just removes the old one.
     */
    public final void setSelectHandler(ClickHandler handler) {
        if (selectHandler != null) getEventHandlers().removeHandler(SELECT_KEY, selectHandler);
        selectHandler = handler;
        if (handler != null) getEventHandlers().addHandler(SELECT_KEY, handler);
    }

    /**
     * Registered under the same key as the select handler but tracked in its own field, so
     * replacing one leaves the other in place.
     */
    public final void setConfirmListener(ClickHandler handler) {
        if (confirmListener != null) getEventHandlers().removeHandler(SELECT_KEY, confirmListener);
        confirmListener = handler;
        if (handler != null) getEventHandlers().addHandler(SELECT_KEY, handler);
    }

    //钩子进来
    public final void addSelectedIndexChanged(String methodName) {
        // Every call adds another handler, so hooking the same name twice registers it twice.
        getEventHandlers().addHandler(SELECT_KEY, getPlayer(methodName));
    }

    public final void removeSelectedIndexChanged(String methodName) {
        // The handler is taken out of cache by name; a name not in cache removes nothing.
        Handler player = cache.remove(methodName);
        if (player != null) getEventHandlers().removeHandler(SELECT_KEY, player);
    }

    /**
     * The row template: the first list item of the group as loaded. It is taken out of the list
     * on the first call, so rows added from its clones start at index 0.
     */
    public final ListItem getSrcListItem() {
        // The lookup runs only while srcListItem is null, so once found, later calls return it
        // without scanning. If the group has no ListItem child, every call scans again and returns
        // null.
        if (srcListItem == null) {
            List<Control> list = getControls();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) instanceof ListItem) {
                    srcListItem = (ListItem) list.get(i);
                    removeControl(srcListItem, true);
                    break;
                }
            }
        }
        return srcListItem;
    }

    /**
     * Appends a row below the last one and makes it (and its children) selectable.
     */
    public final void add(ListItem item) {
        List<Control> list = getControls();
        // The new row starts at the bottom edge of the current last child, whatever its type: a
        // last child at top 40 with height 20 puts the row at 60, and an empty group puts it at 0.
        int top = 0;
        if (list.size() > 0) {
            Control last = list.get(list.size() - 1);
            top = last.getTop() + last.getHeight();
        }
        item.setTop(top);
        addControl(item);
    }

    @Override
    public void addControl(Control child) {
        super.addControl(child);
        // Only ListItem children get the pointer handlers; other children are added as plain
        // controls.
        if (child instanceof ListItem) {
            bind(child);
        }
    }

    @Override
    public void removeControl(Control child) {
        // Unbinding runs for every child, ListItem or not, before the base removal.
        unbind(child);
        super.removeControl(child);
    }

    private void bind(Control c) {
        c.addMouseDownHandler(resetHandler);
        c.addMouseDownHandler(pressHandler);
        c.addHandler(releaseHandler);
        c.addMouseDragHandler(dragHandler);
        // Recursion binds every existing descendant, so a press anywhere inside a row reaches the
        // group; controls added to a row after this call are not bound by it.
        if (c.getControls() != null) {
            for (Control child : c.getControls()) bind(child);
        }
    }

    private void unbind(Control c) {
        c.removeMouseDownHandler(resetHandler);
        c.removeMouseDownHandler(pressHandler);
        c.removeHandler(releaseHandler);
        c.removeMouseDragHandler(dragHandler);
        if (c.getControls() != null) {
            for (Control child : c.getControls()) unbind(child);
        }
    }

    /**
     * Scrolls the rows by dy, kept so that the rows never leave a gap at the top or, when they are
     * taller than the group, at the bottom.
     */
    final void scroll(int dy) {
        List<Control> list = getControls();
        // An empty group or a zero delta returns before dragging is set or moveDistance grows.
        if (list.isEmpty() || dy == 0) return;
        Control first = list.get(0);
        Control last = list.get(list.size() - 1);
        int contentTop = first.getTop();
        int contentBottom = last.getTop() + last.getHeight();
        // The first and last children are taken as the content's top and bottom. minTop is how far
        // up the content may go: a group 100 high with content 250 tall gives -150, and content no
        // taller than the group gives 0, so it cannot scroll.
        int minTop = Math.min(0, getHeight() - (contentBottom - contentTop));
        // Clamps the new top between minTop and 0: from top 0 with minTop -150, dy -40 gives -40,
        // dy 30 gives 0 and dy -400 gives -150.
        int newTop = Math.max(minTop, Math.min(0, contentTop + dy));
        int shift = newTop - contentTop;
        if (shift != 0) {
            for (Control c : list) c.setTop(c.getTop() + shift);
        }
        // The full |dy| is added even when clamping cut the shift, so a drag pressed against an
        // edge still counts as scrolling.
        moveDistance += Math.abs(dy);
        dragging = true;
    }

    @Override
    public Object clone() {
        // The new group gets its own handler objects from the field initializers; only what
        // copyStateFrom carries is shared in state.
        ControlGroup g = new ControlGroup();
        g.copyStateFrom(this);
        return g;
    }

    /**
     * 拖动滚动
     */
    static final class ScrollHandler extends PointHandler {
        final ControlGroup owner;

        ScrollHandler(ControlGroup owner) {
            this.owner = owner;
        }

        @Override
        public final void handle(Object sender, MouseInfo mi) {
            // The vertical delta goes straight to scroll, which clamps it.
            owner.scroll(mi.getDeltaY());
        }
    }

    /**
     * 按下时清零滚动距离
     */
    static final class PressHandler extends PointHandler {
        final ControlGroup owner;

        PressHandler(ControlGroup owner) {
            this.owner = owner;
        }

        @Override
        public final void handle(Object sender, MouseInfo mi) {
            owner.moveDistance = 0.0F;
            owner.dragging = false;
        }
    }
}
