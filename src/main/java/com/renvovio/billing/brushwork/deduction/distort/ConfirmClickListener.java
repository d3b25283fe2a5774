/*
 * Handles the positive button of the confirm dialog by posting the owner's setupFinishedRunnable,
 * the same runnable a successful consume or rewarded ad posts.
 */
package com.renvovio.billing.brushwork.deduction.distort;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    final BillingHelper owner;

    ConfirmClickListener(final BillingHelper owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int i) {
        this.owner.activity.postRunnable(owner.setupFinishedRunnable);
    }
}
