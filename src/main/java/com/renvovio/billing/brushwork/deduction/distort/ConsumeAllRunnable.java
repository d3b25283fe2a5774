/*
 * Consumes a batch of purchases on whichever thread runs it, then hands the outcomes to the
 * caller's Handler. Each purchase yields one BillingResult in input order: code 0 with a success
 * message, or the result carried by a BillingException, so one failure does not stop the rest. For
 * purchases A and B where B throws, the list is [success for A, B's error result].
 */
package com.renvovio.billing.brushwork.deduction.distort;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

final class ConsumeAllRunnable implements Runnable {

    final BillingService owner;
    final List purchases;
    final BillingService.ConsumeListener listener;
    final BillingService.PurchaseInfoHolder secondaryListener;
    final Handler handler;

    ConsumeAllRunnable(BillingService billingService, List list,
                       BillingService.ConsumeListener consumeListener, Handler h) {
        owner = billingService;
        purchases = list;
        listener = consumeListener;
        secondaryListener = null;
        handler = h;
    }

    @Override
    public final void run() {
        List list = new ArrayList();

        for (Purchase purchase : (List<Purchase>) purchases) {
            try {
                owner.consume(purchase);
                list.add(new BillingResult(0,
                        "Successful consume of sku " + purchase.sku));
            } catch (BillingException exception) {
                list.add(exception.result);
            }
        }
        // Called after the loop whatever the outcomes, and before anything is posted.
        owner.endAsyncOperation();

        if (!owner.disposed && listener != null) {
            handler.post(new NotifyResultRunnable(this, list));
        }

        if (!owner.disposed && secondaryListener != null) {
            handler.post(new NotifyPurchasesRunnable(this, list));
        }
    }
}
