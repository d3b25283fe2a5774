/*
 * OK handler for DialogData dialogs: it dismisses first, then reports 0 to the callback, and skips
 * the report when the callback is null; the Cancel side reports 1.
 */
package com.renvovio.CF.consumerism;

import android.content.DialogInterface;

final class PositiveResultListener implements DialogInterface.OnClickListener {
      
    final Entry.DialogData dialogData;
    
    final Entry activity;
    
    PositiveResultListener(Entry entry, Entry.DialogData dialogData) {
    	activity = entry;
        this.dialogData = dialogData;
    }

    public final void onClick(DialogInterface dialoginterface,
            int i) {
        dialoginterface.dismiss();
        if(dialogData.callback!=null) {
            dialogData.callback.call(0);
        }
    }
}
