package com.renvovio.brand.slider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elvivik.Host;
import com.renvovio.G3H.control.Control;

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
}
