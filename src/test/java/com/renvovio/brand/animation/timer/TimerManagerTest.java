/*
 * Tests the timer manager together with a real script host under Robolectric. setUp writes a small
 * script to the file path that the asset loader resolves for the script, then links the timers
 * into the host and loads the host before the timers on the engine singleton. The script's onTimer
 * appends each timer's id and seconds to a list, and firedList joins that list, so the tests see
 * which timers fired. tearDown resets the record store and asset loader.
 */
package com.renvovio.brand.animation.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.renvovio.black.platform.AssetLoader;
import com.renvovio.black.platform.RecordStore;
import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.script2.ScriptHost;
import com.renvovio.brand.target.Game;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class TimerManagerTest {

	private GameBridge engine;
	private ScriptHost host;
	private TimerManager timers;

	@Before
	public void setUp() throws Exception {
		// The activity's constructor makes the engine; the script is an updated copy under the
		// files directory, which the asset service reads first.
		Game app = Robolectric.buildActivity(Game.class).get();
		AssetLoader.init(app);
		RecordStore.initDirectory(app);
		new File(RecordStore.getDirectory()).mkdirs();
		// The script is written before host.load, so the host loads this copy.
		FileOutputStream script = new FileOutputStream(
				AssetLoader.getFile(AssetLoader.resolveScriptPath(new StringBuilder()).toString()));
		script.write(("var fired = [];"
				+ "function onTimer(timer, seconds) { fired.push(timer.getId() + '/' + seconds); }"
				+ "function firedList() { return fired.join(','); }").getBytes("UTF-8"));
		script.close();
		engine = GameBridge.getInstance();
		host = new ScriptHost();
		timers = new TimerManager();
		// As the module linker does: the host loads, then hands itself to the timers (link 10 to 15).
		host.link(timers);
		host.load(engine);
		timers.load(engine);
	}

	@After
	public void tearDown() {
		// As the program's shutdown does, so that the next test gets its own directories.
		RecordStore.reset();
		AssetLoader.release();
	}

	@Test
	public void expiredTimerCallsItsScriptFunctionOnce() throws Exception {
		// Timer 7 starts at 0; timer 8 starts at 100 and has still not fired after the 210 ms
		// sleep, so only 7/0 is listed.
		timers.create(7, 0, false, "onTimer");
		timers.create(8, 100, false, "onTimer");
		Thread.sleep(210);
		// Ticking twice checks that an expired timer calls its function only once and is then
		// stopped.
		timers.tickAll();
		timers.tickAll();
		assertEquals("7/0", host.callFunction("firedList"));
		assertTrue(timers.getTimer(7).isStopped());
	}

	@Test
	public void timersSurviveInTheirRecord() {
		// The value set here has to survive save, clearAll and the reload of the record.
		timers.create(3, 100, true, "onTimer").setValue(42);
		timers.save();
		timers.clearAll();
		// A changed archive id makes every record reload.
		engine.setGameArchiveRecordID((short) 1);
		engine.setGameArchiveRecordID((short) 0);
		// After the reload, getTimer returns a timer rebuilt from the saved record, since clearAll
		// removed the live one.
		Timer restored = timers.getTimer(3);
		assertNotNull(restored);
		assertEquals(42, restored.getValue());
		// The restored seconds must be above 90000 for a timer created with 100 and the repeat
		// flag set.
		assertTrue(restored.getSeconds() > 90000);
	}
}
