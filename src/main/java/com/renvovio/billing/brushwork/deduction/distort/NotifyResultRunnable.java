/*
 * Delivers a consume batch's outcome to the ConsumeListener on the handler thread, passing only
 * the first BillingResult even when several purchases were consumed.
 */
package com.renvovio.billing.brushwork.deduction.distort;

import java.util.List;

final class NotifyResultRunnable implements Runnable {

    final ConsumeAllRunnable owner;
    final List results;

    NotifyResultRunnable(ConsumeAllRunnable consumeRunnable, List resultList) {
        owner = consumeRunnable;
        results = resultList;
    }

    @Override
    public final void run() {
        BillingService.ConsumeListener listener = owner.listener;
        // With an empty purchase list this get(0) throws IndexOutOfBoundsException before the
        // listener is called.
        owner.purchases.get(0);
        listener.onConsumeFinished((BillingResult) results.get(0));
    }
}
