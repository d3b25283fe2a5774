/*
 * Broadcast receiver that keeps the listener it is built with but takes no action on any
 * broadcast; Listener declares no methods.
 */
package com.renvovio.billing.brushwork.deduction.distort;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IabBroadcastReceiver extends BroadcastReceiver {

    public interface Listener{}

    private final Listener listener;

    public IabBroadcastReceiver(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
