package com.renvovio.CF.consumerism;

import android.content.DialogInterface;

/**
 * OK on the leave dialog. It dismisses the dialog, then runs the base back behavior through
 * requestBack.
 */
final class ResumeClickListener implements DialogInterface.OnClickListener {
    
    final Entry activity;
    
    ResumeClickListener(Entry entry) {
    	activity = entry;
    }

    public final void onClick(DialogInterface dialoginterface,
            int i) {
        dialoginterface.dismiss();
        activity.requestBack();
    }
}
