package com.renvovio.billing.brushwork.deduction.distort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;

import com.android.vending.billing.StoreStandIn;
import com.renvovio.CF.brushwork.management.AdPluginHost;
import com.renvovio.CF.consumerism.Entry;
import com.renvovio.black.platform.AssetLoader;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Purchases through BillingHelper and BillingService against the store stand-in, and a rewarded
 * ad through the ad stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BillingHelperTest {

    /**
     * The signature must be made over exactly these UTF-8 bytes, the same string the result Intent
     * carries as purchase data.
     */
    private static final String PURCHASE = "{\"productId\":\"com.example.gem\",\"purchaseToken\":\"token-1\"}";

    private final List<String> results = new ArrayList<String>();
    private final StoreStandIn store = new StoreStandIn(RuntimeEnvironment.getApplication());
    private KeyPair keys;
    private BillingHelper helper;

    @Before
    public void setUp() throws Exception {
        // A new key pair for each test: the public half goes into the channel file, the private
        // half signs the purchase.
        keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        File files = Files.createTempDirectory("files").toFile();
        new File(files, "applied").mkdirs();
        Files.write(new File(files, "applied/channel").toPath(), ("keys_54=" + Base64.getEncoder().encodeToString(
                keys.getPublic().getEncoded()) + "\ngem=com.example.gem\nkeys_69=placement\n").getBytes(StandardCharsets.ISO_8859_1));
        Entry entry = mock(Entry.class);
        when(entry.getFilesDirPath()).thenReturn(files.getPath() + "/");
        when(entry.getPackageName()).thenReturn("com.example.game");
        doAnswer(call -> { ((Runnable) call.getArgument(0)).run(); return null; }).when(entry).postRunnable(any());
        doAnswer(call -> {
            ((ServiceConnection) call.getArgument(1)).onServiceConnected(null, store);
            return true;
        }).when(entry).bindService(any(Intent.class), any(ServiceConnection.class), anyInt());
        doAnswer(call -> { ((Runnable) call.getArgument(0)).run(); return null; }).when(entry).runOnUiThread(any());
        when(entry.getPlugin(AdPluginHost.class)).thenReturn(new AdPluginHost());
        // AssetLoader gets the mocked entry before the helper is created and initialised.
        AssetLoader.init(entry);
        helper = new BillingHelper();
        helper.init(entry);
    }

    private void buy() {
        // Request id 5 and data "cb" come back in every result; idling the main looper runs the
        // tasks the purchase queues.
        helper.initAd("store", "a gem", "gem", (code, id, data) -> results.add(code + " " + id + " " + data), 5, "cb", false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anUnpaidPurchaseFails() {
        buy();
        // The product is not marked paid, so the only result is code 1.
        assertEquals(List.of("1 5 cb"), results);
    }

    @Test
    public void aPaidPurchaseIsConsumedOnlyWithTheStoresSignature() throws Exception {
        store.markPaid("com.example.gem", "token-1");
        buy();
        // A signature that was not made with the private key leaves the results unchanged: one
        // failure, no success.
        helper.activityResultListener.handleActivityResult(BillingService.REQUEST_CODE, Activity.RESULT_OK,
                purchase(Base64.getEncoder().encodeToString("forged".getBytes())));
        assertEquals(List.of("1 5 cb"), results);

        buy();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(PURCHASE.getBytes(StandardCharsets.UTF_8));
        helper.activityResultListener.handleActivityResult(BillingService.REQUEST_CODE, Activity.RESULT_OK,
                purchase(Base64.getEncoder().encodeToString(signer.sign())));
        // The success arrives after further work, so the test sleeps and idles the looper for up
        // to 100 rounds of 20 ms, stopping once a second result is in.
        for (int i = 0; i < 100 && results.size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of("1 5 cb", "0 5 cb"), results);
    }

    @Test
    public void aRewardedAdReportsItsStartAndTheReward() {
        // Idling first lets queued ad work run before canLoad is asked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(helper.canLoad());
        assertTrue(helper.tryShow("ad", 7, "cb", (code, id, data) -> results.add(code + " " + id + " " + data)));
        shadowOf(Looper.getMainLooper()).idle();
        // The ad reports code 2 when it starts and code 0 for the reward, both with id 7 and data
        // "cb".
        assertEquals(List.of("2 7 cb", "0 7 cb"), results);
    }

    /**
     * Builds the result the store would return: response code 0, the purchase JSON and the given
     * signature.
     */
    private static Intent purchase(String signature) {
        return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", PURCHASE)
                .putExtra("INAPP_DATA_SIGNATURE", signature);
    }
}
