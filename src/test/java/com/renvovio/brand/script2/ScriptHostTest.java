/*
 * Runs a script end to end on a Robolectric activity. The asset and record services are set up,
 * and a script file defining hs_main is written where the asset service looks first. A ScriptHost
 * then loads it for the GameBridge engine, and callFunction returns the string the script built
 * through the engine's stream and long helpers.
 */
package com.renvovio.brand.script2;

import static org.junit.Assert.assertEquals;

import com.renvovio.black.platform.AssetLoader;
import com.renvovio.black.platform.RecordStore;
import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.target.Game;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ScriptHostTest {

	@After
	public void tearDown() {
		// As the program's shutdown does, so that the next test gets its own directories.
		RecordStore.reset();
		AssetLoader.release();
	}

	@Test
	public void scriptFileRunsAndHsMainDrivesTheEngine() throws Exception {
		Game app = Robolectric.buildActivity(Game.class).get();
		AssetLoader.init(app);
		RecordStore.initDirectory(app);
		// Created before any file is opened, since FileOutputStream does not create missing parent
		// directories.
		new File(RecordStore.getDirectory()).mkdirs();
		// An updated copy of the script file, which the asset service reads before the packaged one.
		FileOutputStream file = new FileOutputStream(
				AssetLoader.getFile(AssetLoader.resolveScriptPath(new StringBuilder()).toString()));
		// The script writes slot.bin and reads it back. 8589934593 is 2^33 + 1, outside the int
		// range, so the round trip through the two halves returns it only if both halves are kept.
		file.write(("function hs_main(e) {"
				+ " var out = e.newDataOutputStream('slot.bin'); out.writeInt(1234); out.writeUTF('abc'); out.close();"
				+ " var input = e.newDataInputStream('slot.bin');"
				+ " var text = input.readInt() + ':' + input.readUTF(); input.close();"
				+ " var big = 8589934593;"
				+ " return text + ':' + e.combineLong(e.separateLongLow(big), e.separateLongHigh(big));"
				+ "}").getBytes("UTF-8"));
		file.close();

		ScriptHost host = new ScriptHost();
		GameBridge engine = GameBridge.getInstance();
		host.load(engine);
		assertEquals("1234:abc:8589934593", host.callFunction("hs_main", engine));
	}
}
