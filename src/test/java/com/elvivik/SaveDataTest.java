package com.elvivik;

import static com.elvivik.Host.js;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.renvovio.black.platform.AssetLoader;
import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.script2.ScriptHost;
import com.renvovio.brand.slider.Form;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.UnaryOperator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The data the engine keeps for the script: the super-system variables in their own record, the
 * records that follow the archive id (player name and UUID), and the shutdown, which disposes the
 * program and saves its records so that the next start in the same process finds them.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveDataTest {

    /** System variable 1 of the game data is a super-system one (type 0). */
    private static final String SUPER = "game.getGameDataAddin().getSystemVariables()[1]";

    @Test
    public void superSystemVariablesAndTheArchiveIdsRecords() {
        Host host = Host.started();
        GameBridge engine = GameBridge.getInstance();
        js("game.setPlayerName('Ann'); " + SUPER + ".setValue(7); game.saveSuperSystemVariates();"
                + SUPER + ".setValue(0); game.setSuperSystemVariatesRecordID(0)");
        assertEquals(7, value());
        js("game.setSuperSystemVariatesRecordID(1)");
        assertEquals(0, value());
        js("game.deleteSuperSystemVariate(0); game.setSuperSystemVariatesRecordID(0)");
        assertEquals(0, value());

        String uuid = engine.getPlayerUUID();
        assertTrue(uuid.endsWith("_0"));
        assertTrue(engine.equalUUID(uuid + "#phone"));
        assertFalse(engine.equalUUID("someone_0"));
        // Another archive has its own player; going back restores the first.
        engine.setGameArchiveRecordID((short) 1);
        assertEquals("", engine.getPlayerName());
        assertTrue(engine.getPlayerUUID().endsWith("_1"));
        engine.setGameArchiveRecordID((short) 0);
        assertEquals("Ann", engine.getPlayerName());
        assertEquals(uuid, engine.getPlayerUUID());
        host.listener.dispose();
    }

    @Test
    public void shutdownDisposesTheProgramAndTheNextStartFindsItsRecords() {
        Host host = Host.started();
        GameBridge engine = GameBridge.getInstance();
        js("game.getTimerAddin().create(3, 100, true, 'onTimer').setValue(42);"
                + SUPER + ".setValue(7); game.saveSuperSystemVariates()");
        long runtime = engine.getRuntime();
        ScriptHost script = engine.getScriptBridge();
        Form game = engine.getCurrentForm();

        host.listener.dispose();
        assertTrue(game.isDisposed());
        try {
            script.callFunction("hs_main", engine);
            fail("the script engine is disposed");
        } catch (Exception expected) {
        }

        // The activity starts again in the same process.
        host = Host.started();
        engine = GameBridge.getInstance();
        assertEquals(42, engine.getTimerAddin().getTimer(3).getValue());
        assertEquals(7, value());
        assertTrue(engine.getRuntime() > runtime);
        host.listener.dispose();
    }

    @Test
    public void theScriptsEntryReadsThePlayerItWasSavedWith() throws Exception {
        Host host = Host.started();
        js("game.setPlayerName('Ann')");
        // An updated script whose entry reads the player's name before it opens the game form.
        updateScript(script -> script + "var nameAtStart; var mainBefore = hs_main;"
                + "hs_main = function (engine) { nameAtStart = String(engine.getPlayerName()); mainBefore(engine); };");
        host.listener.dispose();

        host = Host.started();
        assertEquals("Ann", js("nameAtStart"));
        host.listener.dispose();
    }

    @Test
    public void shutdownDisposesTheProgramWithAnEmptyStoryboardFileAndNoUiUpdateHook() throws Exception {
        Host host = Host.started();
        String path = AssetLoader.buildPath(new StringBuilder()).toString();
        new FileOutputStream(AssetLoader.getFile(path)).close();
        // An updated script that hooks no UI updates.
        updateScript(script -> script.replace("engine.setJsNotifyUpdateUIEventHandler(\"onUpdateUI\");", ""));
        host.listener.dispose();

        host = Host.started();
        Form game = GameBridge.getInstance().getCurrentForm();
        host.listener.dispose();
        assertTrue(game.isDisposed());
    }

    /** Writes the packaged script, changed by edit, to the root as an update would. */
    private static void updateScript(UnaryOperator<String> edit) throws IOException {
        String path = AssetLoader.resolveScriptPath(new StringBuilder()).toString();
        String script = new String(AssetLoader.readBytes(path), StandardCharsets.UTF_8);
        try (OutputStream out = new FileOutputStream(AssetLoader.getFile(path))) {
            out.write(edit.apply(script).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static int value() {
        return ((Number) js(SUPER + ".getValue()")).intValue();
    }
}
