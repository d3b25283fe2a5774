/*
 * Turns ad callbacks into work posted on the owning BillingHelper's activity, using the same three
 * runnables the purchase and dialog paths post.
 */
package com.renvovio.billing.brushwork.deduction.distort;

import com.renvovio.CF.AdsConfigKeys;
import com.renvovio.CF.brushwork.deduction.adapters.AdEventListener;

final class AdEventHandler implements AdEventListener {
    final BillingHelper owner;

    AdEventHandler(final BillingHelper owner) {
        this.owner = owner;
    }

    @Override
    public final void onAdRewarded(final boolean b) {
        // A true flag posts the success runnable and logs an event; false posts the consume
        // runnable instead.
        if (b) {
            this.owner.activity.postRunnable(owner.setupFinishedRunnable);
            this.owner.activity.onEvent(AdsConfigKeys.strings[62], new Object[]{AdsConfigKeys.strings[63]});
        }
        else {
            this.owner.activity.postRunnable(owner.consumeRunnable);
        }
    }

    @Override
    public final void onAdStarted() {
        this.owner.activity.postRunnable(owner.purchaseRunnable);
    }
}
