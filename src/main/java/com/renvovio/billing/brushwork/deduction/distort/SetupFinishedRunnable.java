/*
 * Notifies the adConfig listener with code 0, then raises an activity event whose only argument is
 * the config's appKey; the listener always hears first.
 */
package com.renvovio.billing.brushwork.deduction.distort;

final class SetupFinishedRunnable implements Runnable {
    final BillingHelper owner;

    SetupFinishedRunnable(BillingHelper helper) {
        owner = helper;
    }

    @Override
    public final void run() {
        owner.adConfig.listener.handle(
                0,
                owner.adConfig.priority,
                owner.adConfig.payload);

        owner.activity.onEvent(com.renvovio.CF.AdsConfigKeys.strings[61],
                new Object[]{owner.adConfig.appKey});

    }
}
