/*
 * Dialog button handler that dismisses the dialog, sends event keys[31] through the panel's
 * context, then requests a garbage collection with System.gc().
 */
package com.renvovio.CF.brushwork.management;

import android.content.DialogInterface;

import com.renvovio.CF.AdsConfigKeys;
import com.renvovio.CF.consumerism.EventBridge;

/**
 * 关闭对话框并发送事件
 */
final class DialogDismissListener implements android.content.DialogInterface.OnClickListener {
    final AdPanel prompt;

    DialogDismissListener(AdPanel prompt) {
        this.prompt = prompt;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        prompt.context.onEvent(AdsConfigKeys.keys[31], EventBridge.EMPTY_ARGS);
        System.gc();
    }
}
