/*
 * Tests the resource updater under Robolectric, using the game activity's asset and record
 * directories. setUp points the asset loader and record store at the activity, creates the record
 * directory, then loads a fresh updater on the engine singleton; tearDown releases both services.
 * One test checks that values written by one updater are read back by a second one loaded the same
 * way. The other two run a local HTTP server that answers the update, list and file requests, then
 * wait on a latch that a scene listener callback releases.
 */
package com.renvovio.brand.Mlql.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvovio.black.platform.AssetLoader;
import com.renvovio.black.platform.RecordStore;
import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.fean.SceneListener;
import com.renvovio.brand.target.Game;
import com.renvovio.util.codec.ChannelResolver;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ResourceUpdaterTest {

	/**
	 * Rebuilt and loaded in setUp for every test, so no updater state carries over between tests.
	 */
	private ResourceUpdater updater;

	@Before
	public void setUp() {
		// The asset loader and record store must be set up before load, because load reads the
		// updater's record through them.
		Game app = Robolectric.buildActivity(Game.class).get();
		AssetLoader.init(app);
		RecordStore.initDirectory(app);
		// Creates the record directory so the updater's record writes have a place to go.
		new File(RecordStore.getDirectory()).mkdirs();
		updater = new ResourceUpdater();
		updater.load(GameBridge.getInstance());
	}

	@After
	public void tearDown() {
		// As the program's shutdown does, so that the next test gets its own directories.
		RecordStore.reset();
		AssetLoader.release();
	}

	@Test
	public void playerNameAndUuidAreKeptInTheUpdateRecord() {
		// Captured before any change so the reloaded updater can be compared with it.
		String uuid = updater.getArchiveName();
		updater.setVersion("Ann");
		// A second updater loaded from the same engine sees the values only if setVersion and the
		// first load wrote them to the record.
		ResourceUpdater again = new ResourceUpdater();
		again.load(GameBridge.getInstance());
		assertEquals("Ann", again.getVersion());
		assertEquals(uuid, again.getArchiveName());
		assertTrue(uuid.endsWith("_0"));
	}

	@Test
	public void changedFilesAreDownloadedFromTheListedBase() throws Exception {
		final byte[] fresh = "new text".getBytes("UTF-8");
		// Port 0 lets the system choose a free port; the base URL is built from the port actually
		// bound.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		final String base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// /update answers with the list URL, and /list answers with the file base, a '#', then
			// a JSON array of file and md5 entries. Any other path returns the fresh bytes. The
			// second entry uses ../x with a non-matching checksum, and the single progress event
			// asserted below shows it was not fetched.
			byte[] body = path.equals("/update") ? (base + "/list").getBytes("UTF-8")
					: path.equals("/list") ? (base + "/files/#{\"Array\":[{\"file\":\"texts/a.txt\",\"md5\":\""
							+ ChannelResolver.md5(fresh) + "\"},{\"file\":\"../x\",\"md5\":\"0\"}]}").getBytes("UTF-8")
					: fresh;
			// The exact body length is declared, so the whole body is written before the stream is
			// closed.
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
		final List<String> events = new ArrayList<String>();
		final CountDownLatch done = new CountDownLatch(1);
		try {
			updater.setUpdateURL(base + "/update");
			updater.update(new SceneListener() {
				// Each progress call is recorded as bytes/total index/count file; the 8-byte body
				// of the only file gives 8/8 0/1 texts/a.txt.
				public void drawText(int bytes, int total, int index, int count, String file) {
					events.add(bytes + "/" + total + " " + index + "/" + count + " " + file);
				}

				public void onShow() {
					done.countDown();
				}

				public void onMessage(String message) {
					events.add(message);
				}

				public void dispose() {
				}
			});
			// Waits up to ten seconds for onShow; false means the update never reported
			// completion.
			assertTrue(done.await(10, TimeUnit.SECONDS));
		} finally {
			// Stops the server even when the wait fails, so its port is freed.
			server.stop(0);
		}
		// The asset loader now returns the downloaded bytes, so the file was written where assets
		// are read.
		assertArrayEquals(fresh, AssetLoader.readBytes("texts/a.txt"));
		// Exactly one progress event and no message: the ../x entry caused neither a download nor
		// a report.
		assertEquals("[8/8 0/1 texts/a.txt]", events.toString());
	}

	@Test
	public void anUnreachableUpdateListIsReportedAsAMessageNotAsDone() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Every path answers 404 with no body (length -1), so the first request already fails.
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		});
		server.start();
		final List<String> events = new ArrayList<String>();
		// Both callbacks release the latch, so the wait ends on whichever comes first and the
		// event list shows which one it was.
		final CountDownLatch reported = new CountDownLatch(1);
		try {
			updater.setUpdateURL("http://127.0.0.1:" + server.getAddress().getPort() + "/update");
			updater.update(new SceneListener() {
				public void drawText(int bytes, int total, int index, int count, String file) {
				}

				public void onShow() {
					events.add("done");
					reported.countDown();
				}

				public void onMessage(String message) {
					events.add("message");
					reported.countDown();
				}

				public void dispose() {
				}
			});
			assertTrue(reported.await(10, TimeUnit.SECONDS));
		} finally {
			server.stop(0);
		}
		// Only a message and never done: a failed list fetch must not be reported as completion.
		assertEquals("[message]", events.toString());
	}
}
