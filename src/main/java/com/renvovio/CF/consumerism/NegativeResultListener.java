/*
 * Cancel handler for dialogs built from DialogData: it dismisses the dialog, then passes 1 to the
 * stored callback if there is one, where PositiveResultListener passes 0.
 */
package com.renvovio.CF.consumerism;

import android.content.DialogInterface;

final class NegativeResultListener implements DialogInterface.OnClickListener {
    
    final Entry.DialogData dialogData;
    
    final Entry activity;
    
    NegativeResultListener(Entry entry, Entry.DialogData dialogData) {
    	activity = entry;
        this.dialogData = dialogData;
    }

    public final void onClick(DialogInterface dialoginterface,
            int i) {
        dialoginterface.dismiss();
         if(dialogData.callback!=null) {
          dialogData.callback.call(1);
      }
    }
}
