package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Play store's in-app billing service, not the store, for a test to bind in place
 * of the store. It answers unpaid: buying a product fails with response 1 (the user did not pay)
 * and nothing can be consumed, unless the test's own call to {@link #markPaid} named the product.
 * Then the buy answers with a buy intent, whose result (purchase data signed by the test) the test
 * delivers itself.
 */
public class StoreStandIn extends IInAppBillingService.Stub {
    public static final String ACTION_BUY = "com.android.vending.billing.stand_in.BUY";
    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    private final Context context;
    /** Paid product -> its purchase token. */
    private final Map<String, String> paid = new HashMap<String, String>();

    public StoreStandIn(Context context) {
        this.context = context;
    }

    /** For tests: marks a product as paid, with the token of its purchase. */
    public synchronized void markPaid(String sku, String purchaseToken) {
        paid.put(sku, purchaseToken);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                            String developerPayload) {
        final Bundle answer = new Bundle();
        // The Play store answers a buy of any available product with a buy intent. This stub
        // answers response 1 for every product not marked paid.
        if (!paid.containsKey(sku)) {
            answer.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
            return answer;
        }
        final Intent buy = new Intent(ACTION_BUY).putExtra("sku", sku).putExtra("developerPayload", developerPayload);
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, buy, PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        if (purchaseToken != null && paid.containsValue(purchaseToken)) {
            paid.values().remove(purchaseToken);
            return RESULT_OK;
        }
        return RESULT_ITEM_NOT_OWNED;
    }
}
