/*
 * Closing handler for a TextPageDialog window. It empties and drops the dialog's wrapped lines and
 * colour runs. It then nulls the title text, option list, title box, window, text area and content
 * text, which init set up.
 */
package com.renvovio.brand.textdialog;

import com.renvovio.G3H.control.GanEventHandler;
import com.renvovio.G3H.control.ClickToken;

final class ClearStateListener extends GanEventHandler {
	final TextPageDialog owner;
	
	ClearStateListener(TextPageDialog dialog) {
		this.owner = dialog;
	}
	
	@Override
	public final void handle(Object element, ClickToken token) {
		if (this.owner.lines != null) {
    		this.owner.lines.clear();
    		this.owner.lines = null;
    	}
    	
    	if (this.owner.textRuns != null) {
    		this.owner.textRuns.clear();
    		this.owner.textRuns = null;
    	}
    	
    	this.owner.titleText = null;
    	this.owner.optionList = null;
    	this.owner.titleBox = null;
    	this.owner.window = null;
    	this.owner.textArea = null;
    	this.owner.contentText = null;
	}
}
