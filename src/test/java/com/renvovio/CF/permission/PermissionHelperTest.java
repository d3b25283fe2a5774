/*
 * Checks PermissionHelper on a Robolectric activity: a permission not yet held goes to the
 * platform and nothing is reported until handleRequestResult gets the matching request code, while
 * one already granted is reported at once with no platform request. The listener appends each
 * onDialogResult value, and the assertions show 0 for granted and 1 for denied.
 */
package com.renvovio.CF.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PermissionHelperTest {

    private static final String[] CAMERA = {"android.permission.CAMERA"};

    private final List<Integer> results = new ArrayList<Integer>();
    /**
     * Records results in arrival order; both tests compare the whole list.
     */
    private final Entity listener = new Entity() {
        @Override
        public void onDialogResult(int result) {
            results.add(result);
        }
    };

    @Test
    public void asksThePlatformAndReportsItsAnswer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionHelper helper = new PermissionHelper(activity, listener);
        helper.requestPermissions(CAMERA);
        // The shadow keeps the last request the activity made, including the code the helper
        // chose.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(CAMERA, request.requestedPermissions);
        assertTrue(results.isEmpty());

        // A different request code is not handled: false, and nothing is reported.
        assertFalse(helper.handleRequestResult(request.requestCode + 1, CAMERA, new int[] {PackageManager.PERMISSION_GRANTED}));
        // Denied then granted on the same code are both handled and reported, giving 1 then 0.
        assertTrue(helper.handleRequestResult(request.requestCode, CAMERA, new int[] {PackageManager.PERMISSION_DENIED}));
        assertTrue(helper.handleRequestResult(request.requestCode, CAMERA, new int[] {PackageManager.PERMISSION_GRANTED}));
        assertEquals(List.of(1, 0), results);
    }

    @Test
    public void grantedAlreadyReportsAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Granted before asking, so the helper finds the permission already held.
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        new PermissionHelper(activity, listener).requestPermissions(CAMERA);
        assertEquals(List.of(0), results);
        // No request reached the platform.
        assertTrue(shadowOf(activity).getLastRequestedPermission() == null);
    }
}
