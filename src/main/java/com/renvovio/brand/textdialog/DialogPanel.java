/*
 * Panel whose attached form, when closing, makes scene 1 the current scene through
 * PanelClickHandler.
 */
package com.renvovio.brand.textdialog;

import com.renvovio.brand.slider.Form;

public class DialogPanel extends BasePanel
{
    public final void attachListener(Form form) { form.addClosingListener(new PanelClickHandler(this)); }
}
