/*
 * Click handler for a TextPageDialog: a click whose anchor has x 0 and y 1 adds a new PaintHandler
 * to the dialog's text area.
 */
package com.renvovio.brand.textdialog;

import com.renvovio.brand.slider.AnchorPoint;
import com.renvovio.brand.core.slider.ClickListener;

final class ButtonEventListener extends ClickListener {
	final TextPageDialog owner;
	
	ButtonEventListener(TextPageDialog dialog) {
		this.owner = dialog;
	}
	
	@Override
	public final void onClick(AnchorPoint anchor) {
		if (anchor.getAnchorX() == 0 && anchor.getAnchorY() == 1) {
			this.owner.textArea.addHandler(new PaintHandler(this));
		}
	}
}
