/*
 * Checks WebOverlay against Robolectric's window manager shadow, which lists the views added to
 * the activity's window manager. Each test records the count before the overlay, since the
 * activity's own window is already listed, then loads pages and idles the main looper so the
 * queued window work runs. Loading must add exactly one window with scaled bounds, and dispose
 * must remove it.
 */
package com.renvovio.black.consumerism;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WebOverlayTest {

    @Test
    public void loadingAPageShowsTheOverlayOnceAtItsScaledBounds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        int before = windows.getViews().size();
        WebOverlay overlay = new WebOverlay(activity);
        overlay.setScale(2f, 3f);
        // Worked: bounds 10,20,100,50 at scale 2 and 3 give x 20, y 60, width 200 and height 150.
        overlay.setBounds(10, 20, 100, 50);
        overlay.loadUrl("http://127.0.0.1/page");
        // A second load reuses the same window: only one view is added, and its WebView ends on
        // the later URL.
        overlay.loadUrl("http://127.0.0.1/other");
        shadowOf(Looper.getMainLooper()).idle();

        List<View> views = windows.getViews();
        assertEquals(before + 1, views.size());
        View shown = views.get(views.size() - 1);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) shown.getLayoutParams();
        assertEquals(20, params.x);
        assertEquals(60, params.y);
        assertEquals(200, params.width);
        assertEquals(150, params.height);
        // The added view is a LinearLayout whose first child is the WebView.
        WebView web = (WebView) ((LinearLayout) shown).getChildAt(0);
        assertEquals("http://127.0.0.1/other", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void disposingTheOverlayTakesItsWindowAway() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        int before = windows.getViews().size();
        WebOverlay overlay = new WebOverlay(activity);
        overlay.loadUrl("http://127.0.0.1/page");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, windows.getViews().size());
        // Dispose is also queued, so the count only drops back after the looper runs.
        overlay.dispose();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, windows.getViews().size());
    }
}
