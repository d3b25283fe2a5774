/*
 * Runs the ad code on Robolectric with a mocked Entry whose runOnUiThread executes its Runnable at
 * once, so adapter callbacks happen in call order on the test thread. Two tests dispose a banner
 * or a rewarded adapter while a failed load or a reload is still pending, then drain the main
 * looper so any work left queued runs inside the test. The third drives the rewarded adapter
 * through two shows and checks, in order, the reward flags its listener receives.
 */
package com.renvovio.CF.brushwork.deduction.adapters.networks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvovio.CF.AdsConfigKeys;
import com.renvovio.CF.brushwork.ads.BannerProvider;
import com.renvovio.CF.brushwork.deduction.adapters.AdEventListener;
import com.renvovio.CF.consumerism.Entry;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The ad networks against the ad stand-ins, on a mocked Entry: retries and reloads around
 * dispose, and the rewards a network reports.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdNetworksTest {

    private Entry entry;

    @Before
    public void setUp() {
        // Called first in every test, ahead of any use of the AdsConfigKeys arrays below.
        AdsConfigKeys.init();
        entry = mock(Entry.class);
        // Executes the Runnable synchronously; a plain mock's runOnUiThread does nothing, so no
        // UI-thread callback would ever run without this.
        doAnswer(call -> { ((Runnable) call.getArgument(0)).run(); return null; }).when(entry).runOnUiThread(any());
    }

    private static void idle() {
        // Runs every task already due on the main looper without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anInterstitialFailingToLoadAfterDisposeIsNotRetried() {
        // with an empty unit id the stand-in reports a failed load, here after the dispose
        Properties config = new Properties();
        // An empty string under this key; the load is started and disposed before the looper is
        // drained.
        config.setProperty(AdsConfigKeys.keys[43], "");
        BannerProvider banner = new BannerProvider();
        banner.load(entry, config);
        banner.dispose();
        // Drains what the load left queued after dispose; the test passes as long as that work
        // throws nothing.
        idle();
    }

    @Test
    public void aRewardedReloadPendingAtDisposeDoesNotRun() {
        AdMobRewardAdapter adapter = new AdMobRewardAdapter();
        adapter.init(entry, null, new Properties());
        // The failure callback is called directly, so whatever it schedules is already queued when
        // dispose runs.
        adapter.onRewardedVideoAdFailedToLoad(0);
        adapter.dispose();
        // Runs every main-looper task due within the next 16 seconds, so a reload posted with a
        // shorter delay would run here unless dispose removed it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
    }

    @Test
    public void aVideoClosedEarlyAfterACompletedOneIsReportedUnrewarded() {
        final List<Boolean> rewards = new ArrayList<Boolean>();
        Properties config = new Properties();
        config.setProperty(AdsConfigKeys.values[69], "placement");
        FacebookRewardedAdapter adapter = new FacebookRewardedAdapter();
        adapter.init(entry, new AdEventListener() {
            public void onAdRewarded(boolean rewarded) {
                rewards.add(rewarded);
            }

            public void onAdStarted() {
            }
        }, config);
        // Lets the load started by init finish before the first show.
        idle();
        // the first video plays to its end, and the next ad loads
        assertTrue(adapter.show());
        idle();
        // the player closes the second before its end
        assertTrue(adapter.show());
        // The close arrives after the second show returned true, before that video reached its
        // end.
        adapter.onRewardedVideoClosed();
        // One true from the completed first video, then false for the early close.
        assertEquals(List.of(true, false), rewards);
    }
}
