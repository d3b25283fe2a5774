package com.renvovio.billing.brushwork.deduction.distort;

final class SetupFinishedRunnable implements Runnable {
    final BillingHelper owner;

    SetupFinishedRunnable(BillingHelper helper) {
        owner = helper;
    }

    @Override
    public final void run() {
        owner.request.callback.onResult(
                0,
                owner.request.itemId,
                owner.request.extraData);

        // The event is sent after the callback, so the result is delivered before the event
        // carrying the request's tag.
        owner.activity.sendEvent(com.renvovio.CF.AdsConfigKeys.strings[61],
                new Object[]{owner.request.tag});

    }
}
