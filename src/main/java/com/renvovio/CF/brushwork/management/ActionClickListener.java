/*
 * Dialog button handler that dismisses the dialog, opens the store through the AdPanel, then sends
 * event keys[33] through the panel's context; OkClickListener sends the same event.
 */
package com.renvovio.CF.brushwork.management;

import android.content.DialogInterface;

import com.renvovio.CF.AdsConfigKeys;
import com.renvovio.CF.consumerism.EventBridge;

//关闭对话框，打开商店并发送事件
final class ActionClickListener implements DialogInterface.OnClickListener {
    final AdPanel prompt;

    ActionClickListener(AdPanel prompt) {
        this.prompt = prompt;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        prompt.openStore();
        prompt.context.onEvent(AdsConfigKeys.keys[33], EventBridge.EMPTY_ARGS);
    }
}
