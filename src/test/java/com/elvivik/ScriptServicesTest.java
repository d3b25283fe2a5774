/*
 * Installs a store package and binds its billing intent to StoreStandIn, then launches the host
 * and waits for the first form. Each test calls script functions through js, and answers arrive in
 * got through answer, which joins its defined arguments with spaces. Dialogs are found with
 * ShadowAlertDialog or ShadowDialog and clicked, and most answers are awaited over a few frames
 * because they are posted back to the frame loop. Logged events are cleared before every test and
 * the current Profile after it, since both are static and would leak into the next test.
 */
package com.elvivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.android.vending.billing.StoreStandIn;
import com.badlogic.gdx.Input;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.games.internal.fyXf;
import com.renvovio.CF.brushwork.management.AdPanel;
import com.renvovio.CF.brushwork.management.AdPluginHost;
import com.renvovio.CF.brushwork.webview.AdWebDialog;
import com.renvovio.CF.consumerism.AppIds;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.renvovio.CI.scan.CaptureDialog;
import com.renvovio.brand.famg.GameBridge;

import java.io.ByteArrayOutputStream;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The plug-ins and the shell's services as the game's script reaches them: the script calls the
 * engine, the engine calls Editing, and the answers come back to named script functions.
 */
@RunWith(RobolectricTestRunner.class)
public class ScriptServicesTest {

    private Host host;
    private GameBridge engine;

    @Before
    public void start() {
        // a device with the store: the games sign in, and billing binds to the store stand-in
        Application app = RuntimeEnvironment.getApplication();
        // A package for com.android.vending must be installed before launch for the sign-in and
        // billing checks to find the store.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = store.packageName;
        shadowOf(app.getPackageManager()).installPackage(store);
        // Any bindService with this action and package connects to StoreStandIn under the given
        // component name.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(
                "com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "Store"), new StoreStandIn(app));
        host = Host.launch();
        engine = GameBridge.getInstance();
        assertTrue(host.framesUntil(600, () -> engine.getCurrentForm() != null));
        // answer drops undefined arguments, so a callback with one value adds "0" and one with
        // three adds "1 5 order-1".
        js("var got = []; function answer(a, b, c) { got.push([a, b, c].filter(function (v) {"
                + " return v !== undefined; }).join(' ')); }");
        // The static event log is cleared after launch, so only events from this test are checked.
        AppEventsLogger.loggedEvents().clear();
    }

    /** Nobody stays logged in for the next test in this sandbox. */
    @After
    public void logOut() {
        // The static Profile would otherwise carry the login into the next test.
        Profile.setCurrentProfile(null);
    }

    private Object js(String code) {
        try {
            // Checked exceptions are rethrown unchecked so that js can be used inside lambdas and
            // assertions.
            return engine.getScriptBridge().callFunction("eval", code);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String got() {
        // String.valueOf turns a null result into the text "null" instead of throwing.
        return String.valueOf(js("got.join(',')"));
    }

    private static void click(int button) {
        // The latest alert dialog must exist and be showing, so a click never lands on one that
        // has already closed.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
    }

    @Test
    public void theBannerIsShownAndHiddenByTheScript() {
        // The banner holder starts visible once the first form exists.
        View banner = host.editing.findViewById(AppIds.IdIds.bannerHolder);
        assertEquals(View.VISIBLE, banner.getVisibility());
        js("game.invokeThirdpartyInterface('keys_6.keys_7', false)");
        // The change is applied on the next frame, so the check waits one frame.
        host.frames(1);
        assertEquals(View.GONE, banner.getVisibility());
        js("game.invokeThirdpartyInterface('keys_6.keys_7', true)");
        host.frames(1);
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void gameEventsShowInterstitialsThenTheCrossPromotion() {
        // the first shows the loaded interstitial, the second finds none loaded: the promotion
        js("game.showAds('keys_51'); game.showAds('keys_51')");
        // After one frame the log holds only the second event's entry; the interstitial shown by
        // the first logs nothing.
        host.frames(1);
        assertEquals(List.of("keys_19:keys_23"), AppEventsLogger.loggedEvents());
        // "more games" with no promoted game opens the vendor's site
        js("game.showAds('keys_1')");
        // With no promoted game, keys_1 logs keys_25 with the vendor's site.
        assertTrue(AppEventsLogger.loggedEvents().contains("keys_25:http://game.vendor.example"));
    }

    @Test
    public void aPromotionListMissingAFieldOpensTheVendorsSite() {
        AdPluginHost ads = (AdPluginHost) host.editing.getPlugin(AdPluginHost.class);
        // A list with only keys_9 is missing the other fields, so showAd falls back to the
        // vendor's site.
        new AdPanel(ads, host.editing, "{\"keys_9\":\"Other game\"}").showAd();
        assertTrue(AppEventsLogger.loggedEvents().contains("keys_25:http://game.vendor.example"));
    }

    @Test
    public void backOnTheGameFormShowsTheExitPromptWhichLeaves() {
        // Back on the game form opens the exit prompt, and its positive button logs keys_30 and
        // finishes the activity.
        host.key(Input.Keys.BACK);
        click(DialogInterface.BUTTON_POSITIVE);
        host.frames(1);
        assertTrue(AppEventsLogger.loggedEvents().contains("keys_30"));
        assertTrue(host.editing.isFinishing());
    }

    @Test
    public void aRewardedVideoReportsStartAndRewardToTheScript() throws Exception {
        assertEquals(Boolean.TRUE, js("game.incentivizedAdIsReady()"));
        // without names, the networks in the configured order (the promotion list's keys_13): AdMob
        // (keys_67) first, where a video closed early earns nothing
        AdPluginHost ads = (AdPluginHost) host.editing.getPlugin(AdPluginHost.class);
        // activePrompt is private, so reflection replaces it with a panel whose keys_13 lists
        // keys_67 then keys_70.
        java.lang.reflect.Field prompt = AdPluginHost.class.getDeclaredField("activePrompt");
        prompt.setAccessible(true);
        prompt.set(ads, new AdPanel(ads, host.editing, "{\"keys_9\":\"keys_18\",\"keys_10\":\"keys_18\","
                + "\"keys_11\":\"keys_18\",\"keys_12\":\"keys_18\",\"keys_13\":\"keys_67|keys_70\",\"keys_14\":\"keys_39\","
                + "\"keys_16\":\"keys_17\"}"));
        // Called before the first watch, so the video closed early is the one that watch opens.
        MobileAds.closeNextVideoEarly();
        assertEquals(Boolean.TRUE, js("game.watchIncentivizedAds('ad', 7, 'level-3', 'answer')"));
        // The unnamed watch answers 2 and then 1, each with 7 and level-3.
        assertTrue(host.framesUntil(20, () -> got().equals("2 7 level-3,1 7 level-3")));
        // a named network: Unity (keys_73) has started with its game id, and rewards
        assertEquals(Boolean.TRUE, js("game.watchIncentivizedAds('ad', 8, 'level-4', 'answer', 'keys_73')"));
        // The watch naming keys_73 answers 2 and then 0, each with 8 and level-4.
        assertTrue(host.framesUntil(20, () -> got().endsWith(",2 8 level-4,0 8 level-4")));
        // Unity's interstitial on its game event reports nothing to the rewarded callback
        js("game.showAds('keys_53')");
        // The keys_53 event adds nothing to got, so the four entries stay unchanged.
        host.frames(2);
        assertEquals("2 7 level-3,1 7 level-3,2 8 level-4,0 8 level-4", got());
    }

    @Test
    public void aPurchaseOnTheStandInIsNotPaidNorACancelledDeveloperOne() {
        // A plain purchase answers 1 with the amount 5 and the order, and logs keys_59 with the
        // product id.
        js("game.doCharge('store', 'a gem', 'gem', 5, 'order-1', 'answer')");
        assertTrue(host.framesUntil(20, () -> got().equals("1 5 order-1")));
        assertTrue(AppEventsLogger.loggedEvents().contains("keys_59:com.example.gem"));

        // the developer's purchase asks its confirm dialog, answered to the shared charge callback
        js("game.setJsChargeCallback('answer'); game.doCharge('store', 'a gem', 'gem', 6, 'order-2', true)");
        host.frames(1);
        // Declining answers 1 with 6 and order-2.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(host.framesUntil(5, () -> got().equals("1 5 order-1,1 6 order-2")));
    }

    @Test
    public void signInLoginProfileAndEvents() {
        // signed in at the start: the games screens open with the ids of the game's names
        js("game.invokeThirdpartyInterface('keys_82.keys_77', 'first');"
                + " game.invokeThirdpartyInterface('keys_82.keys_81', 'top')");
        // The leaderboard intent carries leaderboard-1 for the name "top".
        Intent board = shadowOf(host.editing).getNextStartedActivity();
        assertEquals("leaderboard-1", board.getStringExtra(fyXf.EXTRA_LEADERBOARD_ID));
        // Before login keys_84 reads keys_18; after login it reads keys_17.
        assertEquals("keys_18", js("game.invokeThirdpartyInterface('keys_85.keys_84')"));
        js("game.invokeThirdpartyInterface('keys_85.keys_83', game.createCallbackListener('answer'))");
        // Without a current Profile the login answers 0.
        assertTrue(host.framesUntil(5, () -> got().equals("0")));
        Profile.setCurrentProfile(new Profile("Ann"));
        js("game.invokeThirdpartyInterface('keys_85.keys_83', game.createCallbackListener('answer'))");
        // With a Profile named Ann the login answers 1 and shows a toast with her name.
        assertTrue(host.framesUntil(5, () -> got().equals("0,1")));
        assertEquals("Ann Login Success!", ShadowToast.getTextOfLatestToast());
        assertEquals("keys_17", js("game.invokeThirdpartyInterface('keys_85.keys_84')"));

        // reportingData logs the name and value joined by a colon.
        js("game.reportingData('level', 'stage-3')");
        assertTrue(AppEventsLogger.loggedEvents().contains("level:stage-3"));
    }

    @Test
    public void dialogsAnswerTheScript() {
        js("game.showMessageBox('Save?', 'Title', 'answer')");
        host.frames(1);
        // The first box is declined and the second accepted, so got reads 1,0 in that order.
        click(DialogInterface.BUTTON_NEGATIVE);
        js("game.showMessageBox('Save?', 'Title', 'answer')");
        host.frames(1);
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(host.framesUntil(5, () -> got().equals("1,0")));

        js("game.showInputDialog('Name', 'Your name', 'answer')");
        host.frames(1);
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's EditText is found by searching the decor view and set before the positive
        // click.
        find(input.getWindow().getDecorView(), EditText.class).setText("Ann");
        click(DialogInterface.BUTTON_POSITIVE);
        // The input answer adds "true Ann" after the two message box answers.
        assertTrue(host.framesUntil(5, () -> got().equals("1,0,true Ann")));

        js("game.quitGame()");
        host.frames(1);
        // quitGame asks for confirmation; the positive button finishes the activity one frame
        // later.
        click(DialogInterface.BUTTON_POSITIVE);
        host.frames(1);
        assertTrue(host.editing.isFinishing());
    }

    @Test
    public void aMessageBoxShowsTheScriptsTitleAboveItsMessage() {
        js("game.showMessageBox('Save?', 'Title', 'answer')");
        host.frames(1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Title and message are kept separate, not joined into the message.
        assertEquals("Title", shadowOf(dialog).getTitle().toString());
        assertEquals("Save?", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void shareAndOpenUrls() {
        js("game.share('My score: 10')");
        Intent chooser = shadowOf(host.editing).getNextStartedActivity();
        // share opens a chooser whose inner intent carries the text followed by a space and a
        // newline.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("My score: 10 \n"));
        // The systemBrowser prefix strips itself and opens the remaining address outside the app.
        js("game.show('[systemBrowser]http://127.0.0.1/news')");
        assertEquals("http://127.0.0.1/news", shadowOf(host.editing).getNextStartedActivity().getDataString());
        js("game.show('[facebook]page1')");
        assertEquals("fb://page/page1", shadowOf(host.editing).getNextStartedActivity().getDataString());
        // any other address opens the in-app browser
        js("game.show('http://127.0.0.1/news')");
        host.frames(1);
        Dialog browser = ShadowDialog.getLatestDialog();
        assertTrue(browser instanceof AdWebDialog && browser.isShowing());
        // The close button dismisses the in-app browser on the next frame.
        browser.findViewById(AppIds.IdIds.webViewClose).performClick();
        host.frames(1);
        assertFalse(browser.isShowing());
        // the in-game web overlay
        js("var overlay = game.getSdkAdapter(); overlay.setBounds(10, 20, 100, 50);"
                + " overlay.loadUrl('http://127.0.0.1/page')");
        host.frames(1);
        // The overlay is added as a window, and the newest window's first child is its WebView.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(host.editing.getWindowManager())).getViews();
        WebView web = (WebView) ((ViewGroup) windows.get(windows.size() - 1)).getChildAt(0);
        assertEquals("http://127.0.0.1/page", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aQrCodeReachesTheScriptAfterTheCameraIsAllowed() throws Exception {
        js("game.scanQRcode('answer')");
        // scanQRcode first asks for the camera; granting the request opens the capture dialog one
        // frame later.
        ShadowActivity.PermissionsRequest asked = shadowOf(host.editing).getLastRequestedPermission();
        host.editing.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        host.frames(1);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CaptureDialog);

        // A 120x120 QR matrix of "level-7" is painted black and white into a bitmap and saved as
        // PNG, then given to showQRcode.
        BitMatrix code = new QRCodeWriter().encode("level-7", BarcodeFormat.QR_CODE, 120, 120);
        Bitmap image = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 120; x++) {
                image.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        assertEquals(Boolean.TRUE, engine.showQRcode(png.toByteArray()));
        // The decoded text reaches answer within 5 frames.
        assertTrue(host.framesUntil(5, () -> got().equals("level-7")));
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
