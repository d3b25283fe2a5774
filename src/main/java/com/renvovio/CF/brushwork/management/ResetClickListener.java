/*
 * Dialog button handler that dismisses the dialog, opens the default site through the AdPanel,
 * sends event keys[32], then requests a garbage collection with System.gc().
 */
package com.renvovio.CF.brushwork.management;

import android.content.DialogInterface;

import com.renvovio.CF.AdsConfigKeys;
import com.renvovio.CF.consumerism.EventBridge;

//关闭对话框，打开默认站点并发送事件
final class ResetClickListener implements android.content.DialogInterface.OnClickListener {
    final AdPanel prompt;

    ResetClickListener(AdPanel prompt) {
        this.prompt = prompt;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        prompt.openDefaultSite();
        prompt.context.onEvent(AdsConfigKeys.keys[32], EventBridge.EMPTY_ARGS);
        System.gc();
    }
}
