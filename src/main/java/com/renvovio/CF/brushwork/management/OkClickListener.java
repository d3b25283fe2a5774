/*
 * View click handler that opens the store through the AdPanel and sends event keys[33]; unlike
 * ActionClickListener it has no dialog to dismiss.
 */
package com.renvovio.CF.brushwork.management;

import android.view.View;

import com.renvovio.CF.AdsConfigKeys;
import com.renvovio.CF.consumerism.EventBridge;

//点击后打开商店并发送事件
final class OkClickListener implements View.OnClickListener {

    final AdPanel prompt;

    OkClickListener(AdPanel prompt) {
        this.prompt = prompt;
    }

    @Override
    public final void onClick(View view) {
        prompt.openStore();
        prompt.context.onEvent(AdsConfigKeys.keys[33], EventBridge.EMPTY_ARGS);
    }
}
