/*
 * Pointer handler shared by a TextPageDialog's controls: any event it receives moves the dialog on
 * one page of two lines.
 */
package com.renvovio.brand.textdialog;

import com.renvovio.G3H.control.MouseInfo;
import com.renvovio.G3H.control.PointHandler;

final class PageRefreshListener extends PointHandler {
	final TextPageDialog owner;
	
	PageRefreshListener(TextPageDialog dialog) {
		this.owner = dialog;
	}
	
	@Override
	public final void handle(Object text, MouseInfo info) {
		this.owner.advanceLines();
	}
}
