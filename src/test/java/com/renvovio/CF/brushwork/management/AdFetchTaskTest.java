/*
 * Runs AdFetchTask against an HttpServer on a free loopback port whose address reaches the code
 * through the promo.server system property. The list endpoint records each request's method and
 * body and answers with a JSON object whose image URL points back at the same server, which serves
 * a fixed byte array. The test checks the POST body, the AdPanel prompt the host ends up with, its
 * preview URLs and the image file written to the prompt's storage directory. Setup sets the
 * property once the port is known and teardown clears it.
 */
package com.renvovio.CF.brushwork.management;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.renvovio.CF.consumerism.Entry;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The cross-promotion fetch against a local stand-in of the promotion server: the "promo.server"
 * setting points the code's server address at it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdFetchTaskTest {

    private static final byte[] IMAGE = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
    /**
     * %s is filled with the server base address when a request arrives, so the image URL leads to
     * /img/promo.png here; keys_13 holds two names joined by a bar.
     */
    private static final String LIST = "{\"keys_9\":\"Other game\",\"keys_10\":\"%s/img/promo.png\","
            + "\"keys_11\":\"http://www.vendor.example/other\",\"keys_12\":\"com.example.other\","
            + "\"keys_13\":\"keys_70|keys_67\",\"keys_14\":\"keys_39\",\"keys_16\":\"keys_17\"}";

    private HttpServer server;
    /**
     * Each entry is the method, a space, then the request body decoded as UTF-8.
     */
    private final List<String> posts = new ArrayList<String>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; the second 0 keeps the default backlog.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/ad.php", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                posts.add(exchange.getRequestMethod() + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            reply(exchange, String.format(LIST, System.getProperty("promo.server")).getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/img/promo.png", exchange -> reply(exchange, IMAGE));
        server.start();
        // Set only after start, because the chosen port is known only from the bound address.
        System.setProperty("promo.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    private static void reply(com.sun.net.httpserver.HttpExchange exchange, byte[] body) throws java.io.IOException {
        // Declares body.length as the response length, then closing the stream ends the exchange.
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @After
    public void stopServer() {
        // Cleared so a later test does not see the address of a stopped server.
        System.clearProperty("promo.server");
        server.stop(0);
    }

    @Test
    public void postsThePackageAndLoadsTheListAndItsImage() throws Exception {
        File files = Files.createTempDirectory("files").toFile();
        Entry entry = mock(Entry.class);
        when(entry.getPackageName()).thenReturn("com.example.game");
        when(entry.getFilesDirPath()).thenReturn(files.getPath() + "/");
        // -1 is PackageManager.PERMISSION_DENIED, so every permission check answers denied.
        when(entry.checkSelfPermission(anyString())).thenReturn(-1);
        when(entry.getPackageManager()).thenReturn(RuntimeEnvironment.getApplication().getPackageManager());
        AdPluginHost host = new AdPluginHost();
        host.activity = entry;

        // Called directly on the test thread; posts and the prompt are checked as soon as it
        // returns, while the image is polled for below.
        new AdFetchTask(host, entry).run();

        // Exactly one request: a POST whose form body pairs keys_0 with the mocked package name.
        assertEquals(List.of("POST keys_0=com.example.game"), posts);
        AdPanel prompt = host.getPrompt();
        assertNotNull(prompt);
        // The keys_13 value split at the bar, in its original order.
        assertArrayEquals(new String[] {"keys_70", "keys_67"}, prompt.getPreviewUrls());
        File image = new File(prompt.storageDir, "promo.png");
        // The image can still be downloading after run returns; waits up to 100 × 20 ms for the
        // file to hold IMAGE.length bytes.
        for (int i = 0; i < 100 && image.length() < IMAGE.length; i++) {
            Thread.sleep(20);
        }
        assertArrayEquals(IMAGE, Files.readAllBytes(image.toPath()));
    }
}
