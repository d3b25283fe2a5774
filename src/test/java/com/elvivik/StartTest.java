/*
 * Runs one launch of the game under Robolectric and checks three things in order. The five
 * plug-ins must be registered, a current form named "game" must appear within a bounded number of
 * frames, and after more frames the hero's world must have a camera.
 */
package com.elvivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.renvovio.billing.brushwork.deduction.distort.BillingHelper;
import com.renvovio.CF.brushwork.games.GamesSignInProvider;
import com.renvovio.CF.brushwork.management.AdPluginHost;
import com.renvovio.CF.brushwork.sdk.SdkIntegrations;
import com.renvovio.brand.cache.ProgressTracker;
import com.renvovio.brand.famg.GameBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Editing launches with its plug-ins, hs_main opens the game form and starts a new
 * game, and frames run on the map with the hero in it. Run it with: mvn test -Dtest=StartTest
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchesShowsTheGameFormAndPlaysOnTheMap() {
        Host host = Host.launch();
        // Each plug-in class must resolve on the launched instance; its simple name is the failure
        // message, so a missing plug-in is named in the report.
        for (Class<?> plugin : new Class<?>[] { AdPluginHost.class, BillingHelper.class, GamesSignInProvider.class,
                SdkIntegrations.class, com.renvovio.CF.brushwork.login.Entity.class }) {
            assertNotNull(plugin.getSimpleName(), host.editing.getPlugin(plugin));
        }
        GameBridge engine = GameBridge.getInstance();
        // The frame loop stops when the engine reports a current form, and gives up after 600
        // frames; assertTrue fails only if that limit is reached first.
        assertTrue("the new game loads", host.framesUntil(600, () -> engine.getCurrentForm() != null));
        System.out.println("form shown: " + engine.getCurrentForm().getFormName());
        // "game" is the form name that AssetGenerator writes into game.u.
        assertEquals("game", engine.getCurrentForm().getFormName());

        ProgressTracker hero = engine.getCurHero();
        assertNotNull(hero);
        assertNotNull(hero.getWorld());
        // Runs 60 more frames so the world has been updated before its camera is checked.
        host.frames(60);
        assertTrue(hero.getWorld().getCamera() != null);
        // Disposes the application listener once every check has passed.
        host.listener.dispose();
    }
}
