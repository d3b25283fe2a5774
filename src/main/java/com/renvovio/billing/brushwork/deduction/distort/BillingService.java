/*
 * Binds to the store service, and keeps it only if it supports in-app items. launchPurchaseFlow
 * opens the store's buy screen and remembers one listener. The activity then passes the result to
 * handleActivityResult, which checks the signed purchase data before reporting. consume and
 * consumeAsync use the kept service. Every request checks the service first, so nothing succeeds
 * before setup finishes or after a disconnect.
 */
package com.renvovio.billing.brushwork.deduction.distort;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;
import com.renvovio.CF.consumerism.Entry;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * The client side of the store's in-app billing service (API version 3): it binds to the service,
 * starts the purchase flow, checks the store's signature of each purchase with the app's public
 * key, and consumes purchases. Without the service every request fails with response 3.
 */
public class BillingService {
    /**
     * Passed as the API version to every service call.
     */
    static final int API_VERSION = 3;
    /**
     * handleActivityResult claims only results with this code, so the activity's other request
     * codes must differ.
     */
    static final int REQUEST_CODE = 10001;
    /**
     * Codes 3 and 6 match entries in the description table below. The negative codes are local and
     * read back as, for example, "-1003:Unknown".
     */
    static final int BILLING_UNAVAILABLE = 3;
    static final int ERROR = 6;
    static final int VERIFICATION_FAILED = -1003;
    static final int USER_CANCELLED = -1005;
    static final int BAD_RESPONSE = -1002;

    /**
     * Indexed by response code 0 to 8; getResponseDesc falls back to a generic text for any other
     * code.
     */
    private static final String[] DESCRIPTIONS = {"OK", "User Canceled", "Service Unavailable",
            "Billing Unavailable", "Item unavailable", "Developer Error", "Error", "Item Already Owned",
            "Item not owned"};

    /** Once set, no result is reported any more. */
    boolean disposed;
    private final Entry activity;
    /**
     * Base64 of an X.509 RSA public key, decoded again in every verify call.
     */
    private final String publicKey;
    /**
     * Non-null only between a setup that confirmed in-app support and a disconnect.
     */
    private IInAppBillingService service;
    private ServiceConnection connection;
    /**
     * Holds one pending purchase. A second launch before the result arrives replaces it, and the
     * first listener is then never called.
     */
    private PurchaseListener purchaseListener;

    public interface SetupCallback {
        void onSetupFinished();
    }

    public interface PurchaseListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public interface ConsumeListener {
        void onConsumeFinished(BillingResult result);
    }

    /** A second listener for a whole list of consume results; none is set here. */
    public interface PurchaseInfoHolder {
    }

    /**
     * Binds nothing; startSetup must run before any request can succeed.
     */
    public BillingService(final Entry activity, final String publicKey) {
        this.activity = activity;
        this.publicKey = publicKey;
    }

    /**
     * Example: 7 gives "Item Already Owned", while 9 gives "9:Unknown" and -1005 gives
     * "-1005:Unknown".
     */
    public static String getResponseDesc(final int code) {
        if (code >= 0 && code < DESCRIPTIONS.length) {
            return DESCRIPTIONS[code];
        }
        return code + ":Unknown";
    }

    /**
     * Binds to the store's billing service; the callback runs once the service is connected and
     * supports in-app items.
     */
    public void startSetup(final SetupCallback callback) {
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(final ComponentName name, final IBinder binder) {
                // A connection that arrives after disposal is ignored, so service stays null.
                if (disposed) {
                    return;
                }
                try {
                    final IInAppBillingService bound = IInAppBillingService.Stub.asInterface(binder);
                    // Response 0 means supported. On any other answer the callback never runs and
                    // requests keep failing with 3.
                    if (bound != null && bound.isBillingSupported(API_VERSION, activity.getPackageName(), "inapp") == 0) {
                        service = bound;
                        callback.onSetupFinished();
                    }
                } catch (Exception e) {
                    // A remote failure here also leaves setup unfinished, with no callback.
                    e.printStackTrace();
                }
            }

            @Override
            public void onServiceDisconnected(final ComponentName name) {
                // Requests made after this fail with 3 until the service connects again.
                service = null;
            }
        };
        final Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Since API 21 service intents must be explicit; naming the store package meets that rule.
        intent.setPackage("com.android.vending");
        // If the store is not installed the bind fails, and neither method of the connection runs.
        activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public void launchPurchaseFlow(final Activity act, final String sku, final String itemType,
                                   final PurchaseListener listener, final String extraData) {
        // Reported at once, on the caller's thread, with no purchase.
        if (service == null) {
            listener.onPurchaseFinished(new BillingResult(BILLING_UNAVAILABLE, "Billing service unavailable"), null);
            return;
        }
        try {
            final Bundle buyIntent = service.getBuyIntent(API_VERSION, activity.getPackageName(), sku, itemType, extraData);
            // A refusal such as 7 (already owned) is reported with that code.
            final int response = buyIntent.getInt("RESPONSE_CODE");
            if (response != 0) {
                listener.onPurchaseFinished(new BillingResult(response, "Unable to buy item"), null);
                return;
            }
            final PendingIntent pendingIntent = buyIntent.getParcelable("BUY_INTENT");
            // Stored before the buy screen starts, so handleActivityResult can find it.
            purchaseListener = listener;
            // The store's screen answers through the activity's onActivityResult with
            // REQUEST_CODE, and the activity must forward that result to handleActivityResult.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), REQUEST_CODE, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            // Cleared so a stray result for this code reports nothing.
            purchaseListener = null;
            listener.onPurchaseFinished(new BillingResult(ERROR, e.toString()), null);
        }
    }

    /**
     * Claims the result of the purchase flow; a purchase is reported as successful only when the
     * store's signature of its data matches the public key.
     */
    public boolean handleActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        final PurchaseListener listener = purchaseListener;
        // Taken and cleared first, so each purchase flow is reported at most once.
        purchaseListener = null;
        if (listener == null || disposed) {
            // The code is still claimed even when no listener is told.
            return true;
        }
        if (data == null || resultCode != Activity.RESULT_OK) {
            // Missing data gives -1002 whatever the result code. Data with a non-OK result, such
            // as the user backing out, gives -1005.
            listener.onPurchaseFinished(new BillingResult(data == null ? BAD_RESPONSE : USER_CANCELLED, "Purchase not completed"), null);
            return true;
        }
        // A missing RESPONSE_CODE counts as 0.
        final int response = data.getIntExtra("RESPONSE_CODE", 0);
        final String json = data.getStringExtra("INAPP_PURCHASE_DATA");
        final String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        if (response != 0 || json == null) {
            // A store error code is passed on unchanged; code 0 without purchase data becomes
            // -1002.
            listener.onPurchaseFinished(new BillingResult(response != 0 ? response : BAD_RESPONSE, "Problem purchasing item"), null);
            return true;
        }
        if (!verify(json, signature)) {
            // Also the result when the signature or the public key is missing.
            listener.onPurchaseFinished(new BillingResult(VERIFICATION_FAILED, "Signature verification failed"), null);
            return true;
        }
        try {
            // Building the Purchase from the JSON may throw; that becomes -1002 with the
            // exception's text.
            listener.onPurchaseFinished(new BillingResult(0, "Success"), new Purchase(json));
        } catch (Exception e) {
            listener.onPurchaseFinished(new BillingResult(BAD_RESPONSE, e.toString()), null);
        }
        return true;
    }

    private boolean verify(final String json, final String signature) {
        // Without a key or a signature the purchase cannot be checked, so it counts as unverified.
        if (publicKey == null || publicKey.length() == 0 || signature == null) {
            return false;
        }
        try {
            final PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            // The signature covers the UTF-8 bytes of the purchase JSON exactly as received, so it
            // is checked before any parsing.
            final Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(json.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            // A malformed key, malformed Base64 or an unavailable algorithm all count as a failed
            // check.
            return false;
        }
    }

    /**
     * Blocking call that reports failure by throwing a BillingException that carries the store's
     * response code.
     */
    void consume(final Purchase purchase) throws BillingException {
        if (service == null) {
            throw new BillingException(BILLING_UNAVAILABLE, "Billing service unavailable");
        }
        try {
            // Consumption goes by the purchase's token; the sku appears only in error messages.
            final int response = service.consumePurchase(API_VERSION, activity.getPackageName(), purchase.token);
            if (response != 0) {
                throw new BillingException(response, "Error consuming sku " + purchase.sku);
            }
        } catch (BillingException e) {
            // Rethrown as it is, so the generic catch below does not wrap it.
            throw e;
        } catch (Exception e) {
            // Remote and other unexpected failures are wrapped, with the sku in the message.
            throw new BillingException("Remote exception while consuming " + purchase.sku, e);
        }
    }

    /**
     * Consumes the purchase on a worker thread and reports the result on the calling thread.
     */
    public void consumeAsync(final Purchase purchase, final ConsumeListener listener) {
        // The worker takes a list, so the single purchase is wrapped in one.
        final List<Purchase> purchases = new ArrayList<Purchase>();
        purchases.add(purchase);
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one.
        new Thread(new ConsumeAllRunnable(this, purchases, listener, new Handler())).start();
    }

    void endAsyncOperation() {
    }
}
