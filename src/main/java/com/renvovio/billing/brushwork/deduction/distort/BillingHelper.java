/*
 * Runs an activity's ad and in-app purchase flows. init reads a properties asset, builds the ad
 * manager and billing service and starts billing setup. initAd, tryShow and tryShowWithArgs fill
 * one shared AdConfig and pass it to a Handler as message 1 or 2. Every callback object built in
 * the constructor is given this helper, and the shown ones report back by posting one of three
 * runnables to the activity. A successful purchase is consumed asynchronously, and onDestroy nulls
 * the fields, so ConsumeHandler drops results that arrive later.
 */
package com.renvovio.billing.brushwork.deduction.distort;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.renvovio.CF.AdsConfigKeys;
import com.renvovio.CF.brushwork.deduction.AdConfig;
import com.renvovio.CF.brushwork.deduction.AdProvider;
import com.renvovio.CF.brushwork.deduction.adapters.AdEventListener;
import com.renvovio.CF.brushwork.deduction.adapters.AdManager;
import com.renvovio.CF.consumerism.Entry;
import com.renvovio.common.callback.ActionHandler;
import com.renvovio.black.platform.AssetLoader;

import java.io.InputStream;
import java.util.Properties;

public class BillingHelper extends AdProvider implements IabBroadcastReceiver.Listener {
    BillingService.ConsumeListener consumeListener;
    boolean setupDone;
    /**
     * Posted on the failure and decline paths: a failed purchase or consume, an unrewarded ad, the
     * negative dialog button or a purchase launch that throws.
     */
    Runnable consumeRunnable;
    private Properties properties;
    /**
     * One AdConfig reused by every request; Handler messages point at this same object, so a
     * second request before the first message is handled overwrites the first one's fields.
     */
    AdConfig adConfig;
    IabBroadcastReceiver broadcastReceiver;
    boolean receiverRegistered;
    /**
     * Posted when an ad starts.
     */
    Runnable purchaseRunnable;
    BillingService.PurchaseListener purchaseListener;
    private Handler handler;
    BillingService billingService;
    Entry.ActivityResultListener activityResultListener;
    private AdManager adManager;
    private AdEventListener adListener;
    /**
     * Posted on the success paths: a consumed purchase, a rewarded ad or the positive dialog
     * button.
     */
    Runnable setupFinishedRunnable;

    static {
        // Calls AdsConfigKeys.init once when the class loads, before any instance or static method
        // here reads AdsConfigKeys.strings.
        AdsConfigKeys.init();
    }

    public BillingHelper() {
        this.setupDone = false;
        // Handler(Callback) binds to the Looper of the constructing thread, so
        // HelperMessageCallback handles messages from initAd and tryShow on that thread, and
        // construction needs a thread that has a Looper.
        this.handler = new Handler(new HelperMessageCallback(this));
        this.purchaseListener = new PurchaseHandler(this);
        this.consumeListener = new ConsumeHandler(this);
        this.setupFinishedRunnable = new SetupFinishedRunnable(this);
        this.consumeRunnable = new ConsumeRunnable(this);
        this.purchaseRunnable = new PurchaseRunnable(this);
        this.activityResultListener = new BillingActivityResultListener(this);
        this.adListener = new AdEventHandler(this);
    }

    /**
     * Builds a dialog titled with the config's name that shows its adUnit; it cannot be dismissed
     * by back or an outside touch, so only its buttons end it, posting setupFinishedRunnable
     * (positive) or consumeRunnable (negative).
     */
    static void showConfirmDialog(final BillingHelper helper, final AdConfig config) {
        final Dialog dialog = new AlertDialog.Builder(helper.activity).setTitle(config.name).setMessage(config.adUnit)
                .setPositiveButton(AdsConfigKeys.strings[57], new ConfirmClickListener(helper))
                .setNegativeButton(AdsConfigKeys.strings[58], new BaseUpdater(helper)).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public final void init(final Entry activity) {
        super.init(activity);
        // Created before the try, so these exist even when the asset fails to load.
        this.properties = new Properties();
        this.adConfig = new AdConfig();
        try {
            // Any failure here is only printed; whichever of adManager and billingService was not
            // yet built stays null, which onPause and onResume check for.
            final InputStream inputStream = AssetLoader.open("applied/", "channel");
            this.properties.load(inputStream);
            inputStream.close();
            this.adManager = new AdManager(activity, this.adListener, this.properties);
            final String property = this.properties.getProperty(AdsConfigKeys.strings[54]);
            // The billing service takes a value from the loaded properties, so the file has to be
            // read first.
            this.billingService = new BillingService(activity, property);
            this.billingService.startSetup(new SetupListener(this));
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (this.adManager != null) {
            this.adManager.pauseAll();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.adManager != null) {
            this.adManager.resumeAll();
        }
    }

    @Override
    public final void closeActivity(final Entry entry) {
        super.closeActivity(entry);
    }

    public final void onReset() {
    }

    @Override
    public final void initAd(final String name, final String adUnit, final String s, final ActionHandler listener, final int priority, final Object payload, final boolean b) {
        try {
            this.adConfig.payload = payload;
            this.adConfig.name = name;
            this.adConfig.adUnit = adUnit;
            this.adConfig.priority = priority;
            this.adConfig.listener = listener;
            // Properties.load reads bytes as ISO-8859-1; turning the value back into those bytes
            // and decoding them as UTF-8 recovers UTF-8 text stored raw in the file. A missing key
            // makes getProperty return null, and the exception is printed, so appKey keeps its old
            // value while the other fields are already updated.
            this.adConfig.appKey = new String(this.properties.getProperty(s).getBytes("ISO-8859-1"), "utf8");
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // Code 2 when the caller passes true or ads are disabled, otherwise code 1; either way obj
        // is the shared adConfig.
        if (b || !AdProvider.enabled) {
            final Message obtainMessage = this.handler.obtainMessage();
            obtainMessage.what = 2;
            obtainMessage.obj = this.adConfig;
            this.handler.sendMessage(obtainMessage);
            return;
        }
        final Message obtainMessage2 = this.handler.obtainMessage();
        obtainMessage2.what = 1;
        obtainMessage2.obj = this.adConfig;
        this.handler.sendMessage(obtainMessage2);
    }

    @Override
    public final boolean canLoad() {
        // With ads disabled, loading is always allowed; otherwise the ad manager must have a ready
        // network.
        return !AdProvider.enabled || this.adManager.hasReadyNetwork();
    }

    @Override
    public final boolean tryShowWithArgs(final String appKey, final int priority, final Object payload, final ActionHandler listener, final Object... array) {
        boolean b = false;
        try {
            this.adConfig.payload = payload;
            this.adConfig.appKey = appKey;
            this.adConfig.priority = priority;
            this.adConfig.listener = listener;
            // With ads disabled the request takes the same code-2 path as initAd, using fixed name
            // and adUnit strings, and reports success at once; otherwise the result is whatever
            // showFor returns for the extra arguments.
            if (!AdProvider.enabled) {
                this.adConfig.name = AdsConfigKeys.strings[55];
                this.adConfig.adUnit = AdsConfigKeys.strings[56];
                final Message obtainMessage = this.handler.obtainMessage();
                obtainMessage.what = 2;
                obtainMessage.obj = this.adConfig;
                this.handler.sendMessage(obtainMessage);
                b = true;
            }
            else {
                b = this.adManager.showFor(array);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // False after any exception, including one thrown because adManager is null.
        return b;
    }

    @Override
    public final boolean tryShow(final String appKey, final int priority, final Object payload, final ActionHandler listener) {
        boolean b = false;
        try {
            this.adConfig.payload = payload;
            this.adConfig.appKey = appKey;
            this.adConfig.priority = priority;
            this.adConfig.listener = listener;
            if (!AdProvider.enabled) {
                this.adConfig.name = AdsConfigKeys.strings[55];
                this.adConfig.adUnit = AdsConfigKeys.strings[56];
                final Message obtainMessage = this.handler.obtainMessage();
                obtainMessage.what = 2;
                obtainMessage.obj = this.adConfig;
                this.handler.sendMessage(obtainMessage);
                b = true;
            }
            else {
                // Same as tryShowWithArgs except that the enabled path shows the first ready ad
                // without arguments.
                b = this.adManager.showFirstReady();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return b;
    }

    @Override
    public final void onDestroy() {
        // The ad manager is disposed before release; purchase and consume results that arrive
        // afterwards find billingService null.
        this.adConfig = null;
        this.properties.clear();
        this.properties = null;
        this.billingService = null;
        this.broadcastReceiver = null;
        this.handler = null;
        this.setupFinishedRunnable = null;
        this.consumeRunnable = null;
        this.activityResultListener = null;
        this.consumeListener = null;
        this.purchaseListener = null;
        if (this.adManager != null) {
            this.adManager.dispose();
            this.adManager = null;
        }
        this.adListener = null;
    }

    @Override
    public final String getNamespace() {
        return null;
    }

    // Starts an in-app purchase for the configured SKU; on failure the consume runnable runs and the error is shown
    static void launchPurchase(final BillingHelper helper, final AdConfig config) {
        try {
            // Registered before launching so that the activity result of this flow reaches
            // activityResultListener.
            helper.activity.setListener(helper.activityResultListener);
            helper.billingService.launchPurchaseFlow(helper.activity, config.appKey, "inapp", helper.purchaseListener, "");
            // The event carries the SKU and fires only if the launch call returned without
            // throwing.
            helper.activity.onEvent(AdsConfigKeys.strings[59], new Object[]{config.appKey});
        }
        catch (Exception ex) {
            helper.activity.postRunnable(helper.consumeRunnable);
            Toast.makeText(helper.activity, ex.toString(), Toast.LENGTH_SHORT).show();
        }
    }
}
