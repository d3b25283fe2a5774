/*
 * Handles the negative button of the dialog from BillingHelper.showConfirmDialog by posting the
 * owner's consumeRunnable, the same runnable that failed purchases post.
 */
package com.renvovio.billing.brushwork.deduction.distort;

import android.content.DialogInterface;

final class BaseUpdater implements DialogInterface.OnClickListener {
    final BillingHelper owner;

    BaseUpdater(final BillingHelper owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int i) {
        this.owner.activity.postRunnable(owner.consumeRunnable);
    }
}
