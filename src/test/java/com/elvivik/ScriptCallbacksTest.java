/*
 * Covers the engine calling the script back by function name from several places. Each test starts
 * a host, defines gl as the thread the test runs on and an array got, and disposes the host in
 * @After. onGl() tells whether a callback ran on that thread. Worker threads, timers, main-loop
 * runnables and the resource update all push strings into got, which the test reads through got().
 * The tip test draws the TipManager singleton into a mocked FontBatch and checks the drawText
 * calls.
 */
package com.elvivik;

import static com.elvivik.Host.js;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import com.renvovio.black.platform.FontAsset;
import com.renvovio.black.platform.FontBatch;
import com.renvovio.black.platform.TextFont;
import com.renvovio.brand.addin.slider.tip.TipManager;
import com.renvovio.brand.slider.FormManager;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The engine calling the script back by name: from worker threads (threadRun, the clock queries,
 * the resource update), from the frame loop (main-loop runnables, timers), and the tips the script
 * shows over the forms.
 */
@RunWith(RobolectricTestRunner.class)
public class ScriptCallbacksTest {

    private Host host;

    @Before
    public void start() {
        // The test thread drives the frames and so serves as the GL thread, which is why gl is
        // taken from it here.
        host = Host.started();
        // The test runs the GL thread: gl is that thread.
        js("var gl = java.lang.Thread.currentThread(); var got = []; function onGl() {"
                + " return java.lang.Thread.currentThread() == gl; }");
    }

    @After
    public void stop() {
        host.listener.dispose();
    }

    @Test
    public void workerThreadsCallTheScriptAndThreadRunReportsOnTheGlThread() {
        // Expected trace: work gets no argument and runs off gl, so "work null false". done runs
        // on gl with true. day receives a local midnight, so t % 86400000 is 0. now receives a
        // time not before start. day and now both run off gl.
        js("function work(v) { got.push('work ' + v + ' ' + onGl()); }"
                + "function done(ok) { got.push('done ' + ok + ' ' + onGl()); }"
                + "function day(t) { got.push('day ' + (t % 86400000) + ' ' + onGl()); }"
                + "function now(t) { got.push('now ' + (t >= start) + ' ' + onGl()); }"
                + "var start = game.currentTimeMillis(); game.threadRun('work', 'done')");
        // Waits for both threadRun entries before asking for the next query.
        assertTrue(host.framesUntil(100, () -> got().size() == 2));
        // One query at a time: each thread calls into the script while the GL thread runs.
        js("game.getCurrentDayFromLocal('day')");
        assertTrue(host.framesUntil(100, () -> got().size() == 3));
        js("game.getCurrentMillionSecondsFromNetwork('now')");
        assertTrue(host.framesUntil(100, () -> got().size() == 4));
        assertEquals(List.of("work null false", "done true true", "day 0 false", "now true false"), got());
    }

    @Test
    public void mainLoopRunnablesTimersAndTips() {
        js("var ticks = 0; function tick(timer) { ticks++; }"
                + "function onTimer(timer, seconds) { got.push('timer ' + timer.getId()); }"
                + "game.getUIAddin().addMainloopRunnable('tick'); game.getTimerAddin().create(5, 0, false, 'onTimer')");
        // The runnable runs once per frame, so 3 frames give 3 ticks.
        host.frames(3);
        assertEquals(3, ticks());
        // Paused for 2 frames: still 3.
        js("game.getUIAddin().setMainloopRunnablePause('tick', true)");
        host.frames(2);
        assertEquals(3, ticks());
        // Resumed for 1 frame (4), then removed, and 2 more frames leave 4.
        js("game.getUIAddin().setMainloopRunnablePause('tick', false)");
        host.frames(1);
        js("game.getUIAddin().removeMainloopRunnable('tick')");
        host.frames(2);
        assertEquals(4, ticks());
        // Timer 5 was created with 0 and false and calls onTimer with itself, so "timer 5"
        // appears.
        assertTrue(host.framesUntil(100, () -> got().contains("timer 5")));

        // A tip where the script asks (x 40, y 100, size 20, wrapped at 80 with 4 px between the
        // lines, shadowed), drawn over the forms for its 120 frames, then gone.
        js("game.showTips('Placed tip', 20, -1, -16777216, 0, 80, 40, 100, 4, 0, null, -1)");
        // The default font at size 20 gives the line height. The second line's y is 100 +
        // lineHeight + 4, the 4 being the spacing passed to showTips.
        TextFont font = FontAsset.getDefaultFont();
        font.setSize(20);
        int second = 100 + font.getLineHeight() + 4;
        FontBatch g = mock(FontBatch.class);
        TipManager.getInstance().draw(g);
        // The shadow is drawn one pixel right and down at 41,101, and the text at 40,100. At width
        // 80 "tip" wraps onto the second line.
        verify(g).drawText("Placed", 41, 101, 16);
        verify(g).drawText("Placed", 40, 100, 16);
        verify(g).drawText("tip", 40, second, 16);
        // After 118 frames the next draw still shows the tip; the draw after that finds it gone.
        host.frames(118);
        g = mock(FontBatch.class);
        TipManager.getInstance().draw(g);
        verify(g).drawText("tip", 40, second, 16);
        g = mock(FontBatch.class);
        TipManager.getInstance().draw(g);
        // never() with any arguments shows no text at all is left.
        verify(g, never()).drawText(anyString(), anyInt(), anyInt(), anyInt());
    }

    @Test
    public void aMainLoopRunnableRemovedAndAddedAgainInOneFrameKeepsRunning() {
        js("var ticks = 0; function tick(timer) { ticks++; }"
                + "game.getUIAddin().addMainloopRunnable('tick')");
        host.frames(1);
        // Removing and adding in one call leaves the runnable registered: 1 tick before, plus 2
        // frames, gives 3.
        js("game.getUIAddin().removeMainloopRunnable('tick'); game.getUIAddin().addMainloopRunnable('tick')");
        host.frames(2);
        assertEquals(3, ticks());
    }

    @Test
    public void aPostedRunnableMayPostAnother() {
        boolean[] ran = new boolean[1];
        FormManager ui = FormManager.getInstance();
        // The inner runnable is posted while the outer one runs. It runs in the next frame, so 2
        // frames are needed and enough.
        ui.postRunnable(() -> ui.postRunnable(() -> ran[0] = true));
        host.frames(2);
        assertTrue(ran[0]);
    }

    @Test
    public void theResourceUpdateReportsToTheScriptsFunctions() throws Exception {
        // "new text" is 8 UTF-8 bytes, which progress reports as both bytes and total.
        byte[] fresh = "new text".getBytes("UTF-8");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // One handler serves all paths. /update returns the list's URL, and /list returns a files
        // base URL followed by "#" and a one-file JSON array. Every other path returns the file
        // body.
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = path.equals("/update") ? (base + "/list").getBytes("UTF-8")
                    : path.equals("/list") ? (base + "/files/#{\"Array\":[{\"file\":\"texts/a.txt\",\"md5\":\"0\"}]}")
                            .getBytes("UTF-8") : fresh;
            // The length passed here must match the bytes written; close() ends the exchange.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            js("function progress(bytes, total, index, count, file) { got.push([bytes, total, index, count, file].join(' ')); }"
                    + "function updated() { got.push('updated'); } function message(m) { got.push(m); }"
                    + "game.getNetAddin().setUpdateURL('" + base + "/update'); game.updateResource('progress', 'updated', 'message')");
            assertTrue(host.framesUntil(200, () -> got().contains("updated")));
        } finally {
            // Stopped in finally so that a failed wait does not leave the port bound.
            server.stop(0);
        }
        // "8 8 0 1 texts/a.txt" is bytes 8 of 8 for index 0 of a count of 1, then updated. message
        // was never called.
        assertEquals(List.of("8 8 0 1 texts/a.txt", "updated"), got());
    }

    /**
     * Joined with "|" and split back. An empty got gives a list with one empty string, not an
     * empty list.
     */
    private List<String> got() {
        return List.of(((String) js("got.join('|')")).split("\\|"));
    }

    private int ticks() {
        return ((Number) js("ticks")).intValue();
    }
}
