package com.elvivik;

import static com.elvivik.Host.js;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.renvovio.black.platform.AssetLoader;
import com.renvovio.brand.Mlql.item.GameData;
import com.renvovio.brand.cache.ProgressTracker;
import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.scene.ObjectWorld;
import com.renvovio.brand.slider.Form;
import com.renvovio.brand.slider.FormManager;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The engine's loads and saves from a started game, as the script calls them: save the archive,
 * continue from it, switch map (directly and through the transition form), a load that fails, a
 * save read by an update with fewer tasks, and delete, with the worker threads' progress, loaded
 * and failed callbacks reaching the script.
 */
@RunWith(RobolectricTestRunner.class)
public class ArchiveFlowTest {

    private Host host;
    private GameBridge engine;

    @Before
    public void start() {
        host = Host.launch();
        engine = GameBridge.getInstance();
        // The script makes its game form the engine's once the new game has loaded.
        assertTrue(host.framesUntil(600, () -> engine.getCurrentForm() != null
                && engine.getCurrentForm() == js("gameForm")));
        // The test's own load callbacks, defined in the script's scope; loaded hands on to the script's.
        js("var loads = []; function testProgress(p) { loads.push('p' + p); }"
                + "function testLoaded(type, hero) { loads.push(type); onGameLoaded(type, hero); }"
                + "function testFailed() { loads.push('failed'); onLoadFailed(); }");
        engine.setJsGameLoadEventHandler("testProgress", "testLoaded", "testFailed");
    }

    @After
    public void stop() {
        // The GL thread's dispose shuts the program down and saves its records.
        host.listener.dispose();
    }

    @Test
    public void saveContinueSwitchAndDelete() {
        engine.saveGameArchive();
        assertTrue(engine.gameArchiveExist(0));
        js("continueGame()");
        assertTrue(host.framesUntil(600, () -> "1".equals(loaded())));
        js("switchMap(0, 2, 3, 1)");
        assertTrue(host.framesUntil(600, () -> "1,2".equals(loaded())));
        assertEquals(2, engine.getCurHero().baseInfo[7]);
        assertEquals(3, engine.getCurHero().baseInfo[8]);
        assertFalse(engine.getCurrentForm().isHidden());

        assertTrue(engine.deleteGameArchive(0));
        assertFalse(engine.gameArchiveExist(0));
    }

    @Test
    public void aSwitchThatMakesTheHeroPlacesTheNewHero() {
        // The shared slots are empty, as when the scene data has just loaded: the switch makes the hero.
        ObjectWorld.setSharedObjects(new ProgressTracker[1]);
        js("switchMap(0, 2, 3, 1)");
        assertTrue(host.framesUntil(600, () -> "2".equals(loaded())));
        assertEquals(2, engine.getCurHero().baseInfo[7]);
        assertEquals(3, engine.getCurHero().baseInfo[8]);
    }

    @Test
    public void switchSceneThroughTheTransitionFormThenALoadThatFails() {
        Form game = engine.getCurrentForm();
        js("switchScene(0, 4, 5, 2)");
        host.frames(2);
        // The transition form is up and the game form hidden; its closing starts the load.
        assertEquals("fade", FormManager.getInstance().getActiveForm().getFormName());
        assertTrue(game.isHidden());
        assertEquals("", js("loads.join(',')"));
        assertTrue(host.framesUntil(600, () -> "2".equals(loaded())));
        assertEquals(4, engine.getCurHero().baseInfo[7]);
        assertEquals(5, engine.getCurHero().baseInfo[8]);
        assertEquals(game, FormManager.getInstance().getActiveForm());
        // Progress comes from the worker thread, rising to 100.
        String progress = (String) js("loads.filter(function (e) { return typeof e == 'string'; }).join(',')");
        assertTrue(progress, progress.startsWith("p") && progress.endsWith("p100"));

        // No map 9: the script hears of the failure, and the program asks to quit.
        js("loads = []; newGame(9)");
        assertTrue(host.framesUntil(600, () -> ((Number) js("loads.indexOf('failed')")).intValue() >= 0));
        assertEquals("", loaded());
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(quit != null && quit.isShowing());
    }

    @Test
    public void aSaveWithMoreTasksThanTheUpdatedGameKeepsTheVariablesAfterThem() throws Exception {
        byte[] packaged = AssetLoader.readBytes(AssetLoader.appendRoot(new StringBuilder()).toString());
        restartOn(packaged, 2);
        GameData data = engine.getGameDataAddin();
        data.getTask(0).setValue((short) 3);
        data.getTask(1).setValue((short) 5);
        data.getSystemVariate(0).setValue(7);
        engine.saveGameArchive();

        // The update drops the second task.
        restartOn(packaged, 1);
        js("continueGame()");
        assertTrue(host.framesUntil(600, () -> "1".equals(loaded())));
        data = engine.getGameDataAddin();
        assertEquals(3, data.getTask(0).getValue());
        assertEquals(7, data.getSystemVariate(0).getValue());
    }

    /**
     * Restarts on an updated copy of the game data: the packaged tables with the given number of
     * tasks, and system variable 0 kept in the archive (type 1).
     */
    private void restartOn(byte[] packaged, int tasks) throws IOException {
        String root = AssetLoader.appendRoot(new StringBuilder()).toString();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(AssetLoader.getFile(root)))) {
            // After the 20-byte header the packaged data has table 0 empty (2 bytes), then table 1
            // with two system variables, a type byte each (2 + 2 bytes).
            out.write(packaged, 0, 20);
            out.writeShort(tasks);
            for (int i = 0; i < tasks; i++) {
                // a task: name id, type, description id
                out.writeInt(0);
                out.writeByte(0);
                out.writeInt(0);
            }
            out.writeShort(2);
            out.writeByte(1);
            out.write(packaged, 25, packaged.length - 25);
        }
        host.listener.dispose();
        start();
    }

    /** The load types that reached the loaded callback, in order. */
    private String loaded() {
        return (String) js("loads.filter(function (e) { return typeof e == 'number'; }).join(',')");
    }
}
