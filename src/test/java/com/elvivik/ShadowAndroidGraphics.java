/*
 * Makes the GL ES 2.0 check of LibGDX's Android graphics always pass under Robolectric, so view
 * setup continues without a real device.
 */
package com.elvivik;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in, not part of the game: Robolectric has no EGL, so LibGDX's device check is answered
 * "GL ES 2.0 present" and initializeForView can build its view. Registered in robolectric.properties.
 */
@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
public class ShadowAndroidGraphics {

    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
