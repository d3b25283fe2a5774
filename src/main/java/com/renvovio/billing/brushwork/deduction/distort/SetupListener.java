/*
 * Once billing setup finishes, registers a receiver for the PURCHASES_UPDATED broadcast with
 * BillingHelper as its listener, provided the helper still holds a billing service.
 */
package com.renvovio.billing.brushwork.deduction.distort;

import android.content.IntentFilter;

final class SetupListener implements BillingService.SetupCallback {

    final BillingHelper owner;

    SetupListener(BillingHelper helper) {
        owner = helper;
    }

    @Override
    public final void onSetupFinished() {
        if (owner.billingService != null) {
            owner.broadcastReceiver = new IabBroadcastReceiver(owner);
            IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
            // receiverRegistered becomes true only when registerReceiver returns a non-null value;
            // with no billing service the flag keeps its prior value.
            owner.receiverRegistered = owner.activity.registerReceiver(owner.broadcastReceiver, filter) != null;
        }
    }
}
