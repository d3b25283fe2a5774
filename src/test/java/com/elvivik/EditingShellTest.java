package com.elvivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.renvovio.CF.AdsConfigKeys;
import com.renvovio.CF.brushwork.login.Entity;
import com.renvovio.CF.brushwork.webview.AdWebDialog;
import com.renvovio.CF.consumerism.AppIds;
import com.renvovio.CI.scan.CaptureDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Android shell as Editing builds it: the plug-ins, the command routing, the exit prompt and
 * the in-app browser and the QR scan.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EditingShellTest.ShadowGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class EditingShellTest {

    /** No GL device here: the GL check passes. */
    @Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
    public static class ShadowGraphics {
        @Implementation
        protected boolean checkGL20() {
            return true;
        }
    }

    @Test
    public void theShellBuildsThePluginsAndRoutesTheirJobs() {
        Editing editing = Robolectric.buildActivity(Editing.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View gameView = editing.findViewById(AppIds.IdIds.displayHolder);
        assertNotNull(gameView);
        assertNotNull(editing.getPlugin(Entity.class));
        assertEquals(AdsConfigKeys.keys[18], editing.invokeNative(AdsConfigKeys.keys[84]));
        assertTrue(editing.canExit());

        editing.onBackPressed2();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());

        editing.openUrl("http://127.0.0.1/news");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AdWebDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        shadowOf(editing.getApplication()).grantPermissions("android.permission.CAMERA");
        editing.onQrNotFound(text -> { });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CaptureDialog);
    }
}
