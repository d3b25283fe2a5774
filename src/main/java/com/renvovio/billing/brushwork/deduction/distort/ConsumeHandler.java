/*
 * Receives the asynchronous consume result that PurchaseHandler starts: success posts
 * setupFinishedRunnable, and failure posts consumeRunnable and logs an event carrying the result.
 */
package com.renvovio.billing.brushwork.deduction.distort;

import com.renvovio.CF.AdsConfigKeys;

final class ConsumeHandler implements BillingService.ConsumeListener {
    final BillingHelper owner;

    ConsumeHandler(final BillingHelper owner) {
        this.owner = owner;
    }

    @Override
    public final void onConsumeFinished(final BillingResult billingResult) {
        // onDestroy nulls billingService, so results after teardown are dropped.
        if (this.owner.billingService != null) {
            if (billingResult.isSuccess()) {
                this.owner.activity.postRunnable(owner.setupFinishedRunnable);
            }
            else {
                this.owner.activity.postRunnable(owner.consumeRunnable);
                this.owner.activity.onEvent(AdsConfigKeys.strings[60], new Object[]{billingResult});
            }
        }
    }
}
