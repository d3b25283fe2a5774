/*
 * Forwards activity results to BillingHelper's billing service, and passes a result on to the
 * activity's superclass handling only when the service reports that it did not handle it.
 */
package com.renvovio.billing.brushwork.deduction.distort;

import android.content.Intent;

import com.renvovio.CF.consumerism.Entry;

final class BillingActivityResultListener implements Entry.ActivityResultListener {

    final BillingHelper owner;

    BillingActivityResultListener(BillingHelper helper) {
        owner = helper;
    }

    @Override
    public final void handleActivityResult(int requestCode, int resultCode, Intent data) {

        // When billingService is null the result goes nowhere, not even to the superclass.
        if (owner.billingService != null && !owner.billingService.handleActivityResult(requestCode, resultCode, data)) {
            owner.activity.callSuperActivityResult(requestCode, resultCode, data);
        }
    }
}
