/*
 * Shows a toast with the name from profile.ur() when zPQ(Profile) is called; Entity creates it as
 * its tracker.
 */
package com.renvovio.CF.brushwork.login;

import android.widget.Toast;

import com.facebook.Profile;
import com.facebook.vAGCNCUbFA;

/**
 * 简介改变监听器
 */
final class ProfileChangeListener extends vAGCNCUbFA {

    final Entity provider;

    ProfileChangeListener(Entity p) {
        provider = p;
    }

    @Override
    protected final void zPQ(Profile profile) {
        // A toast duration of 0 is Toast.LENGTH_SHORT.
        String name = profile.ur();
        //登录成功提示
        Toast.makeText(provider.activity, name + " Login Success!", 0).show();
    }
}
