/*
 * Saves the runtime with GameSettings.debugMode on and compares the record file byte for byte with
 * its copy under the data root. It then deletes the record and reads it through newDataInputStream
 * to see the file restored from that copy. debugMode is a static flag, so the finally block resets
 * it for the other tests in the JVM.
 */
package com.elvivik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvovio.black.consumerism.Application;
import com.renvovio.black.platform.RecordStore;
import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.settings.GameSettings;

import java.io.DataInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Records in debug mode: a saved record is mirrored under the data root, and a record missing
 * from the files directory is read back from the mirror and restored there.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordMirrorTest {

    @Test
    public void debugRecordsAreMirroredAndRestored() throws Exception {
        Host host = Host.launch();
        GameBridge engine = GameBridge.getInstance();
        assertTrue(host.framesUntil(600, () -> engine.getCurrentForm() != null));
        // Set only after the first form exists, so only the save below runs in debug mode.
        GameSettings.debugMode = true;
        try {
            engine.saveRuntime();
            String name = engine.getGameArchiveRecordID() + ".as";
            File store = new File(RecordStore.getDirectory(), name);
            File mirror = new File(Application.getDataRoot() + "/record/", name);
            // Equal bytes mean the copy is written together with the record and is not an older
            // state.
            assertArrayEquals(Files.readAllBytes(store.toPath()), Files.readAllBytes(mirror.toPath()));

            assertTrue(store.delete());
            // The record is now gone from RecordStore's directory, so this read must be served
            // from the copy. Its first long is the runtime saved above.
            try (DataInputStream in = engine.newDataInputStream(name)) {
                assertEquals(engine.getRuntime(), in.readLong());
            }
            // Reading alone has put the file back in the record directory.
            assertTrue(store.exists());
        } finally {
            GameSettings.debugMode = false;
        }
    }
}
