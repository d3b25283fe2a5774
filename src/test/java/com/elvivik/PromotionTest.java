/*
 * Serves the promotion list and a four-byte image from a JDK HttpServer on a free loopback port.
 * The promo.server system property makes the code use that address when the host launches. The
 * test waits until the image has been saved into the files directory, fires two game events and
 * reads the intent of the activity that was started. The @After hook clears the property and stops
 * the server, because both outlive a test in the same JVM. The landscape test builds Eclecticism
 * on its own and checks that its observer of the auto-rotate setting is registered on create and
 * removed on destroy.
 */
package com.elvivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.renvovio.CF.brushwork.management.Eclecticism;
import com.renvovio.brand.famg.GameBridge;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * The cross-promotion from the start: the promotion list and its image come from a local stand-in
 * of the promotion server (the "promo.server" setting points the code's address at it), and a game
 * event that finds no interstitial loaded opens the full-screen promotion of the listed game.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {

    /**
     * The %s is filled per request with the server's own address, so the image is fetched from the
     * same server. keys_11 and the saved image's path come back as intent extras.
     */
    private static final String LIST = "{\"keys_9\":\"Other game\",\"keys_10\":\"%s/img/promo.png\","
            + "\"keys_11\":\"http://127.0.0.1/other\",\"keys_12\":\"com.example.other\","
            + "\"keys_13\":\"keys_70\",\"keys_14\":\"keys_39\",\"keys_16\":\"keys_17\"}";

    /**
     * Assigned only by the test that serves; it stays null for the other test, which stopServer
     * checks.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        // Cleared first so that a server which failed to start cannot leave the property set for
        // later tests.
        System.clearProperty("promo.server");
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * The length passed to sendResponseHeaders must equal the bytes written. Closing the body
     * stream in try-with-resources ends the exchange.
     */
    private static void reply(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Test
    public void aGameEventWithoutInterstitialOpensTheListedGamesPromotion() throws Exception {
        // Port 0 lets the system pick a free port, and the real port is read back for the address.
        // Backlog 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String address = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/api/ad.php", exchange -> reply(exchange,
                String.format(LIST, address).getBytes(StandardCharsets.UTF_8)));
        // Four bytes, so a saved file of length 4 means the whole body arrived.
        server.createContext("/img/promo.png", exchange -> reply(exchange, new byte[] {(byte) 0x89, 'P', 'N', 'G'}));
        server.start();
        // Set before Host.launch, so the address is in place when the code first asks for the
        // list.
        System.setProperty("promo.server", address);

        Host host = Host.launch();
        GameBridge engine = GameBridge.getInstance();
        // The image is expected under getFilesDirPath() plus "keys_8", named promo.png.
        File image = new File(host.editing.getFilesDirPath() + "keys_8", "promo.png");
        // Both conditions must hold: a form exists and the download has finished, so the events
        // below find the promotion ready.
        assertTrue(host.framesUntil(600, () -> engine.getCurrentForm() != null && image.length() == 4));

        // the first event shows the loaded interstitial, the second finds none: the promotion
        engine.getScriptBridge().callFunction("eval", "game.showAds('keys_51'); game.showAds('keys_51')");
        // One frame lets the activity start, posted by the second event, actually run.
        host.frames(1);
        // getNextStartedActivity returns the started intents in order, so this is the first
        // activity started after launch.
        Intent promotion = shadowOf(host.editing).getNextStartedActivity();
        assertEquals(Eclecticism.class.getName(), promotion.getComponent().getClassName());
        assertEquals("http://127.0.0.1/other", promotion.getStringExtra("keys_21"));
        assertEquals(image.getAbsolutePath(), promotion.getStringExtra("keys_22"));
    }

    @Test
    @Config(qualifiers = "land")
    public void theLandscapePromotionStopsWatchingAutoRotateWhenClosed() {
        // The same URI as Settings.System.ACCELEROMETER_ROTATION.
        Uri setting = Settings.System.getUriFor("accelerometer_rotation");
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        // without an image the screen closes itself, but in landscape it still watches the setting
        ActivityController<Eclecticism> screen = Robolectric.buildActivity(Eclecticism.class).create();
        // Exactly one observer, so the screen registers once even though it finishes right away
        // without an image.
        assertEquals(1, resolver.getContentObservers(setting).size());
        screen.destroy();
        // destroy() must unregister it, otherwise the observer would outlive the screen.
        assertTrue(resolver.getContentObservers(setting).isEmpty());
    }
}
