/*
 * Starts the host, takes the engine's current hero, gives it base info with effect key -1, then
 * checks that adding 2 cycles leaves a count of 2.
 */
package com.renvovio.brand.cache;

import static org.junit.Assert.assertEquals;

import com.elvivik.Host;
import com.renvovio.brand.famg.GameBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The hero's cycles, added from its hit counts (ProgressRelay), on the new game of the start script. */
@RunWith(RobolectricTestRunner.class)
public class ProgressTrackerTest {

    /** Effect key -1 means no effect table: the cycles still add up, with no effect to play. */
    @Test
    public void cyclesAddUpForAHeroWithoutAnEffectTable() {
        // Must run first, so the engine has a current hero to return.
        Host.started();
        ProgressTracker hero = GameBridge.getInstance().getCurHero();
        hero.setBaseInfo(26, (short) -1);
        ProgressTracker.addCycles(hero, 2);
        assertEquals(2, hero.getCycleCount());
    }
}
