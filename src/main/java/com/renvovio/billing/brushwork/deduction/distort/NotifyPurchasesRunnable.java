/*
 * Keeps a purchase list together with its ConsumeAllRunnable owner; run does nothing with either.
 */
package com.renvovio.billing.brushwork.deduction.distort;

import java.util.List;

final class NotifyPurchasesRunnable implements Runnable {
    final List purchases;
    final ConsumeAllRunnable owner;

    NotifyPurchasesRunnable(final ConsumeAllRunnable owner, final List purchases) {
        this.owner = owner;
        this.purchases = purchases;
    }

    @Override
    public final void run() {
    }
}
