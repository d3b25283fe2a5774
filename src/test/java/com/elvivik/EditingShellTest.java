/*
 * Builds the Editing activity under Robolectric and checks its layout and window flags, without
 * running the GL thread.
 */
package com.elvivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.renvovio.CF.consumerism.AppIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The Android shell as Editing lays it out: the GL view in the display holder beside the banner
 * holder, full screen and immersive. (The services routed through it: ScriptServicesTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class EditingShellTest {

    @Test
    public void theGameViewSitsInItsHolderBesideTheBannerFullScreen() {
        Editing editing = Robolectric.buildActivity(Editing.class).setup().get();
        ViewGroup display = editing.findViewById(AppIds.IdIds.displayHolder);
        // The GL view must be the first child of the display holder.
        assertTrue(display.getChildAt(0) instanceof GLSurfaceView);
        assertNotNull(editing.findViewById(AppIds.IdIds.bannerHolder));
        int immersive = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        // Masking with the three flags checks that all of them are set, while ignoring any other
        // visibility flags the activity adds.
        assertEquals(immersive, editing.getWindow().getDecorView().getSystemUiVisibility() & immersive);
        // Fullscreen is also requested through the window's layout flags, which are checked
        // separately from the system UI flags.
        assertTrue((editing.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }
}
