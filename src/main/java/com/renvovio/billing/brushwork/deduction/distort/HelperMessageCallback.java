/*
 * Dispatches BillingHelper handler messages: what 1 launches a purchase and what 2 shows the
 * confirm dialog, both with the helper's adConfig, while other codes are ignored.
 */
package com.renvovio.billing.brushwork.deduction.distort;

import android.os.Handler;
import android.os.Message;

final class HelperMessageCallback implements Handler.Callback {


    final BillingHelper owner;

    HelperMessageCallback(BillingHelper helper) {
        owner = helper;
    }

    @Override
    public final boolean handleMessage(Message message) {
        switch (message.what) {
            case 1:
                BillingHelper.launchPurchase(owner, owner.adConfig);
                break;
            case 2:
                BillingHelper.showConfirmDialog(owner, owner.adConfig);
                break;
            default:
                break;
        }

        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }

}
