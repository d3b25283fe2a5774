/*
 * Tests that load form files through FormManager into widget trees and drive them with synthetic
 * mouse input, checking layout values and that script functions hooked by name run, then stop
 * running once unhooked. Each test calls Host.launch before it defines script globals with Host.js
 * and creates a dialog, and the shared tap helper sends a press followed by a release at one
 * point.
 */
package com.renvovio.brand.slider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elvivik.Host;
import com.renvovio.G3H.control.Control;
import com.renvovio.G3H.control.MouseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A form file loads through the UI module into the widget tree its records describe.
 */
@RunWith(RobolectricTestRunner.class)
public class FormLoadTest {

    @Test
    public void formFileLoadsIntoItsWidgetTree() {
        Host.launch();

        Form form = FormManager.getInstance().createDialog("game.u");

        assertNotNull(form);
        assertEquals("game", form.getFormName());
        assertEquals(960, form.getWidth());
        Control title = form.getControl("title");
        assertTrue(title instanceof Label);
        assertSame(form, title.getParentForm());
        assertEquals(8, title.getLeft());
        assertEquals(240, title.getClientRectangle().width);
    }

    /** E2, E3: a tapped row of a form's list calls the script function hooked on it by name. */
    @Test
    public void tappedListRowCallsItsNamedScriptFunction() {
        Host.launch();
        Host.js("var rows = []; function onPick(list, selection) { rows.push(list.getSelectedIndex()); }");
        // the choice form: list "options" at (100, 140), rows 30 high
        Form form = FormManager.getInstance().createDialog("2.u");
        ControlGroup options = (ControlGroup) form.getControl("options");
        for (int i = 0; i < 2; i++) {
            // Adds two rows, each a clone of the item getSrcListItem returns, so the taps below
            // have rows to land on.
            options.add((ListItem) options.getSrcListItem().clone());
        }
        options.addSelectedIndexChanged("onPick");
        // With the list at y 140 and rows 30 high, y 175 is 35 below the top, and 35 / 30 gives
        // row 1, so onPick pushes 1.
        tap(form, 110, 175);
        assertEquals("1", String.valueOf(Host.js("rows.join()")));

        options.removeSelectedIndexChanged("onPick");
        // y 145 falls in row 0, so the selection moves to 0, but with the hook removed the
        // recorded rows stay "1".
        tap(form, 110, 145);
        assertEquals(0, options.getSelectedIndex());
        assertEquals("1", String.valueOf(Host.js("rows.join()")));
    }

    /** E2: a function hooked on press and release by one name is unhooked from both. */
    @Test
    public void pressAndReleaseHookIsRemovedFromBothEvents() {
        Host.launch();
        Host.js("var touches = 0; function onTouch(control, mouse) { touches++; }");
        Form form = FormManager.getInstance().createDialog("1.u");
        BaseWidget ok = (BaseWidget) form.getControl("ok");
        ok.addMouseUpDown("onTouch");
        tap(form, 410, 260);
        // One tap is a press and a release, and the hook counts each, so touches reaches 2.
        assertEquals(2, ((Number) Host.js("touches")).intValue());

        ok.removeMouseUp("onTouch");
        ok.removeMouseDown("onTouch");
        tap(form, 410, 260);
        assertEquals(2, ((Number) Host.js("touches")).intValue());
    }

    private static void tap(Form form, int x, int y) {
        // Type 0 is the press and type 1 the release, sent in that order.
        for (int type = 0; type < 2; type++) {
            MouseInfo mi = new MouseInfo();
            mi.setPositionAndType(x, y, type);
            if (type == 0) form.dispatchMouse(mi, 0); else form.dispatchMouseUp(mi, 0);
        }
    }
}
