/*
 * When the dialog is shown, colors its neutral button text red. The dialog must be an
 * android.app.AlertDialog that has a neutral button, or the cast or the getButton result fails.
 */
package com.renvovio.CF.brushwork.management;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;

/**
 * 对话框显示时把中性按钮文字设为红色
 */
final class NegativeButtonColorListener implements DialogInterface.OnShowListener {

    final AdPanel prompt;

    NegativeButtonColorListener(AdPanel prompt) {
        this.prompt = prompt;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        //强制转化AlertDialog
        AlertDialog alertDialog = (AlertDialog) dialog;
        //-3 即 DialogInterface.BUTTON_NEUTRAL
        alertDialog.getButton(-3).setTextColor(Color.RED);
    }
}
