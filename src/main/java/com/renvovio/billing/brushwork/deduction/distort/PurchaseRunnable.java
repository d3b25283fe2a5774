/*
 * Notifies BillingHelper's adConfig listener with code 2 and the config's priority and payload;
 * ConsumeRunnable does the same with code 1.
 */
package com.renvovio.billing.brushwork.deduction.distort;

final class PurchaseRunnable implements Runnable {

    final BillingHelper owner;

    PurchaseRunnable(BillingHelper helper) {
        owner = helper;
    }

    @Override
    public final void run() {
        owner.adConfig.listener.handle(2,
                owner.adConfig.priority, owner.adConfig.payload);
    }
}
