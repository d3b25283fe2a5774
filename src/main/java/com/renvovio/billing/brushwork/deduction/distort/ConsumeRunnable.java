/*
 * Notifies BillingHelper's adConfig listener with code 1, passing the config's priority and
 * payload through unchanged.
 */
package com.renvovio.billing.brushwork.deduction.distort;

final class ConsumeRunnable implements Runnable {
    final BillingHelper owner;

    ConsumeRunnable(BillingHelper helper) {
        owner = helper;
    }

    @Override
    public final void run() {
        owner.adConfig.listener.handle(
                1,
                owner.adConfig.priority, owner.adConfig.payload);
    }
}
