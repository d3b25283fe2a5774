/*
 * Cancel button of the leave dialog: it only dismisses the dialog, so requestBack is not called.
 */
package com.renvovio.CF.consumerism;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	
	final Entry activity;
	
	CancelClickListener(Entry entry)
	{
		activity = entry;
	}

	public final void onClick(DialogInterface dialoginterface,
            int i) {
        dialoginterface.dismiss();
    }
}
