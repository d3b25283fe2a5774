/*
 * Whenever the event fires, clears the purchase screen's selection and then refreshes its item
 * list, in that order.
 */
package com.renvovio.brand.textdialog;

import com.renvovio.G3H.control.GanEventHandler;
import com.renvovio.G3H.control.ClickToken;

final class ResetListener extends GanEventHandler {
	final ItemPurchaseController screen;
	
	ResetListener(ItemPurchaseController controller) {
		this.screen = controller;
	}
	
	@Override
	public final void handle(Object element, ClickToken token) {
		this.screen.clearSelection();
		this.screen.refreshItems();
	}
}
