/*
 * Drives a 200 by 200 Form with synthetic MouseInfo events and checks where they land. Press and
 * release go through dispatchMouse and dispatchMouseUp with types 0 and 1, and drags go through
 * dispatchMouseDrag with type 2. Handlers record what reaches them in the shared touches list,
 * which each test reads afterwards. The UI module is handed its ClipLibrary before any form is
 * built.
 */
package com.renvovio.brand.slider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.renvovio.G3H.control.ClickSelection;
import com.renvovio.G3H.control.MouseInfo;
import com.renvovio.G3H.control.PointHandler;
import com.renvovio.brand.animation.sprite.ClipLibrary;
import com.renvovio.common.util.geom.Bounds;
import com.renvovio.ui.control.ClickHandler;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Pointer input on a form: a press and release reach the widget under the pointer, the pressed
 * widget keeps the pointer and its client area decides the touch, check boxes toggle, list rows
 * are selected, and a form sized by its constructor scales from that size.
 */
public class FormInputTest {

    private Form form;
    private final List<MouseInfo> touches = new ArrayList<>();

    @Before
    public void setUp() {
        // The UI module gets its animation bank the way ModuleLinker hands it over.
        new FormManager().handleObject(new ClipLibrary());
        // A new form for each test, so controls and handlers never carry over; JUnit also makes a
        // fresh instance, and so a fresh touches list, per test method.
        form = new Form(200, 200);
        form.setName("dialog");
    }

    /**
     * Sets the bounds in the parent's coordinates and returns the same widget, so a test can
     * create, place and keep it in one expression.
     */
    private static <T extends BaseWidget> T place(T w, int x, int y, int width, int height) {
        w.setLeft(x);
        w.setTop(y);
        w.setWidth(width);
        w.setHeight(height);
        return w;
    }

    private void press(int x, int y) {
        MouseInfo mi = new MouseInfo();
        mi.setPositionAndType(x, y, 0);
        form.dispatchMouse(mi, 0);
    }

    private void release(int x, int y) {
        MouseInfo mi = new MouseInfo();
        mi.setPositionAndType(x, y, 1);
        form.dispatchMouseUp(mi, 0);
    }

    private PointHandler recorder() {
        return new PointHandler() {
            @Override
            public void handle(Object sender, MouseInfo e) {
                // Copies only the fields the tests assert on, so what is recorded does not depend
                // on the event object after the handler returns.
                MouseInfo copy = new MouseInfo();
                copy.setPositionAndType(e.getX(), e.getY(), e.getMouseType());
                copy.setInClient(e.isInClient());
                touches.add(copy);
            }
        };
    }

    @Test
    public void releaseOnButtonReachesItsClickHandlerInLocalCoordinates() {
        Label button = place(new Label(), 50, 50, 40, 20);
        button.setName("ok");
        form.addControl(button);
        button.addHandler(recorder());

        press(60, 55);
        // The release lands 12, 8 from the button's corner at 50, 50, which is the local position
        // the handler sees.
        release(62, 58);

        assertEquals(1, touches.size());
        assertTrue(touches.get(0).isInClient());
        assertEquals(12, touches.get(0).getX());
        assertEquals(8, touches.get(0).getY());
        assertSame(button, form.getControl("ok"));
    }

    @Test
    public void pressedWidgetKeepsPointerAndReleaseOutsideDoesNotClick() {
        Label button = place(new Label(), 50, 50, 40, 20);
        Label other = place(new Label(), 120, 120, 40, 20);
        form.addControl(button);
        form.addControl(other);
        button.addHandler(recorder());
        final List<Object> drags = new ArrayList<>();
        button.addMouseDragHandler(new PointHandler() {
            @Override
            public void handle(Object sender, MouseInfo e) {
                drags.add(sender);
            }
        });
        other.addHandler(recorder());

        press(60, 55);
        MouseInfo move = new MouseInfo();
        move.setPositionAndType(130, 125, 2);
        // The drag ends over the other button, yet the drag handler gets the pressed button as
        // sender. Neither click handler runs, because the release falls outside the pressed
        // button.
        form.dispatchMouseDrag(move, 0, 70, 70, 70, 70);
        release(130, 125);

        assertEquals(1, drags.size());
        assertSame(button, drags.get(0));
        assertTrue(touches.isEmpty());
    }

    @Test
    public void releaseCountsOnlyInsideThePressedWidgetsClientArea() {
        Label button = place(new Label(), 50, 50, 40, 20);
        Bounds client = button.getClientRectangle();
        // The returned Bounds is edited in place, and the test relies on it being the button's own
        // client rectangle; on the form it spans 60..80 across and 55..65 down.
        client.x = 10;
        client.y = 5;
        client.width = 20;
        client.height = 10;
        button.setResponseClientRectangle(true);
        form.addControl(button);
        button.addHandler(recorder());

        // inside the bounds but before the client area
        press(65, 60);
        // 52, 52 lies within the button's 50..90 by 50..70 but outside the client area, so no
        // touch is recorded.
        release(52, 52);
        assertTrue(touches.isEmpty());

        // inside the client area, which starts at 60,55 on the form
        press(65, 60);
        // 75, 62 is local 25, 12, inside the client area's 10..30 by 5..15.
        release(75, 62);
        assertEquals(1, touches.size());
    }

    @Test
    public void hitMode2DragLeavingTheClientAreaEndsTheGestureOnce() {
        Label button = place(new Label(), 50, 50, 40, 20);
        button.getClientRectangle().width = 40;
        button.getClientRectangle().height = 20;
        button.setHitMode((byte) 2);
        form.addControl(button);
        button.addHandler(recorder());

        press(60, 55);
        MouseInfo move = new MouseInfo();
        move.setPositionAndType(150, 150, 2);
        // Both drags leave the whole client area; across the two drags and the release, exactly
        // one touch is recorded.
        form.dispatchMouseDrag(move, 0, 90, 95, 150, 150);
        move.setPositionAndType(160, 160, 2);
        form.dispatchMouseDrag(move, 0, 100, 105, 160, 160);
        release(160, 160);

        assertEquals(1, touches.size());
    }

    @Test
    public void scalingAFormSizedByItsConstructorScalesFromThatSize() {
        // Scale is in percent of the constructor's size: 200 * 150 / 100 = 300.
        form.setScale(150, 150);
        assertEquals(300, form.getWidth());
        assertEquals(300, form.getHeight());

        Form tweened = new Form(200, 200);
        tweened.addScaleTween(150, 150, 5, 0, 0, null);
        // Read right after the tween is added, with no frames run, the width is already 300 and
        // the left edge stays 0.
        assertEquals(0, tweened.getLeft());
        assertEquals(300, tweened.getWidth());
    }

    @Test
    public void checkBoxTogglesOnEachTap() {
        CheckBox box = place(new CheckBox(), 10, 10, 30, 30);
        form.addControl(box);

        press(20, 20);
        release(20, 20);
        assertTrue(box.isChecked());

        press(20, 20);
        release(20, 20);
        assertFalse(box.isChecked());

        // An unchecked box still takes the next tap.
        press(20, 20);
        release(20, 20);
        assertTrue(box.isChecked());
    }

    @Test
    public void tapOnListRowSelectsItAndFiresTheSelectHandler() {
        ControlGroup list = place(new ControlGroup(), 0, 0, 200, 200);
        list.addControl(place(new ListItem(), 0, 0, 200, 30));
        form.addControl(list);
        for (int i = 0; i < 3; i++) {
            list.add((ListItem) list.getSrcListItem().clone());
        }
        final List<ClickSelection> selected = new ArrayList<>();
        list.setSelectHandler(new ClickHandler() {
            @Override
            public void handle(Object sender, ClickSelection event) {
                selected.add(event);
            }
        });

        // The template row is 30 high, so y 75 falls in the third row: 75 / 30 = 2, the selected
        // index asserted below.
        press(10, 75);
        release(10, 75);

        // After three clones the group holds exactly three controls, so the template placed with
        // addControl is not counted among them.
        assertEquals(3, list.getControls().size());
        assertEquals(2, list.getSelectedIndex());
        assertEquals(1, selected.size());
        assertSame(list.getControl(2), selected.get(0).getListItem());
    }
}
