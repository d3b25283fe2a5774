/*
 * OK button of the exit dialog: it dismisses the dialog, then calls exitConfirmed, which runs the
 * base onExit.
 */
package com.renvovio.CF.consumerism;

import android.content.DialogInterface;

final class QuitClickListener implements DialogInterface.OnClickListener {

	final Entry activity;
	
	QuitClickListener(Entry entry) {
		activity = entry;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
		activity.exitConfirmed();
	}
}
