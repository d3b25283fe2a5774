package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.Profile;
import com.facebook.bgvzl2D8;
import com.facebook.li4p;
import com.facebook.vAGCNCUbFA;

import java.util.Collection;

/**
 * Stand-in for the Facebook login SDK, not the SDK: the login manager, under the name the project
 * calls it. There is no login screen: a login reports on the main thread at once, cancel unless a
 * test's own call to Profile.setCurrentProfile named a profile, else success, then the profile to
 * the trackers.
 */
public class Rby9 {
    private static final Rby9 INSTANCE = new Rby9();
    private final Handler main = new Handler(Looper.getMainLooper());
    private li4p<l5jr> callback;

    private Rby9() {
    }

    /** The login manager. */
    public static Rby9 Bz6() {
        return INSTANCE;
    }

    /** Sets the auth type; nothing asks for it here. */
    public Rby9 zPQ(String authType) {
        return this;
    }

    /** Registers the callback of the logins. */
    public void zPQ(bgvzl2D8 callbackManager, li4p<l5jr> callback) {
        this.callback = callback;
    }

    /** Logs in with read permissions. */
    public void zPQ(Activity activity, Collection<String> permissions) {
        main.post(() -> {
            final li4p<l5jr> target = callback;
            final Profile profile = Profile.logIn();
            if (profile == null) {
                if (target != null) {
                    target.Bz6();
                }
                return;
            }
            if (target != null) {
                target.zPQ();
            }
            vAGCNCUbFA.profileChanged(profile);
        });
    }
}
