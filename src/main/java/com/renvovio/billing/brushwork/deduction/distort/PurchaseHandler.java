/*
 * Handles the result of the purchase flow: a successful purchase is consumed asynchronously
 * through the owner's consume listener, and a failed one posts consumeRunnable and logs an event
 * with the result.
 */
package com.renvovio.billing.brushwork.deduction.distort;

import com.renvovio.CF.AdsConfigKeys;

final class PurchaseHandler implements BillingService.PurchaseListener {
    final BillingHelper owner;

    PurchaseHandler(final BillingHelper owner) {
        this.owner = owner;
    }

    @Override
    public final void onPurchaseFinished(final BillingResult billingResult, final Purchase purchase) {
        // The negated XOR reduces to isSuccess().
        if (!(billingResult.isSuccess() ^ true)) {
            this.owner.billingService.consumeAsync(purchase, owner.consumeListener);
            return;
        }
        this.owner.activity.postRunnable(owner.consumeRunnable);
        this.owner.activity.onEvent(AdsConfigKeys.strings[60], new Object[]{billingResult});
    }
}
