/*
 * Runs a Facebook login for the host through invoke: init wires a callback manager, a profile
 * listener and a LoginCallback, one action starts a login with the public profile permission,
 * another reports the login state, and onActivityResult hands activity results back to the
 * callback manager. A LinkCallback passed with the login action is kept in callback, where
 * LoginCallback reads it to report the outcome. init must run first, since the other methods use
 * the objects it creates.
 */
package com.renvovio.CF.brushwork.login;

import android.content.Intent;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.bgvzl2D8;
import com.facebook.login.Rby9;
import com.facebook.vAGCNCUbFA;
import com.renvovio.CF.AdsConfigKeys;
import com.renvovio.CF.consumerism.Entry;
import com.renvovio.common.callback.LinkCallback;

import java.util.Arrays;

/**
 * Facebook登录机制
 */
public class Entity extends com.renvovio.CF.brushwork.BaseProvider {

    private bgvzl2D8 callbackManager;//回调管理
    private vAGCNCUbFA tracker;//用户简介修改监听
    /**
     * Read by LoginCallback to report the result; it stays null if login was started without a
     * LinkCallback, and then only the toasts appear.
     */
    LinkCallback callback = null;//回调
    /** Set by Editing; nothing reads them. */
    public static boolean enabled, extendedMode;

    static {
        //配置类文件
        AdsConfigKeys.init();
    }

    @Override
    public final void init(Entry entry) {
        super.init(entry);
        this.callbackManager = bgvzl2D8.fyXf.zPQ();
        this.tracker = new ProfileChangeListener(this);
        Rby9.Bz6().zPQ("rerequest");//重申请
        // Registers LoginCallback with the callback manager, so results passed in through
        // onActivityResult can reach it.
        Rby9.Bz6().zPQ(this.callbackManager, new LoginCallback(this));
    }

    /**
     * AccessToken：通行令牌
     */
    private static boolean isLoggedIn() {
        AccessToken accessToken = AccessToken.zPQ();//通行令牌
        return accessToken != null && !accessToken.C();//令牌存在且可用
    }

    @Override
    public final Object invoke(Object action, Object... args) {

        try {

            // Action keys[83] starts a login; a LinkCallback as first argument replaces the stored
            // one, and any other argument keeps the previous one.
            if (AdsConfigKeys.keys[83].equals(action)) {
                if (args != null && args[0] != null && args[0] instanceof LinkCallback) {
                    this.callback = (LinkCallback) args[0];
                }
                // When already logged in, only a toast is shown and the stored callback is not
                // called.
                if (!isLoggedIn()) {
                    //以公共信息权限登录
                    Rby9.Bz6().zPQ(activity, Arrays.asList("public_profile"));
                } else {
                    Toast.makeText(activity, "Has LoggedIn!", Toast.LENGTH_SHORT).show();
                }

            } else if (AdsConfigKeys.keys[84].equals(action)) {
                // Returns keys[17] when logged in and keys[18] otherwise.
                return isLoggedIn() ? AdsConfigKeys.keys[17] : AdsConfigKeys.keys[18];
            }
        } catch (Exception e) {
            // Any exception, including one from an empty args array, is printed and the method
            // falls through to return null.
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public final void onOverlay() {
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Skipped once onDestroy has cleared the manager.
        if (this.callbackManager != null)
            this.callbackManager.zPQ(requestCode, resultCode, data);
    }

    @Override
    public final void onPause() {
    }

    @Override
    public final String getNamespace() {
        return AdsConfigKeys.keys[85];
    }

    @Override
    public final void onResume() {
    }

    @Override
    public final void onDestroy() {
        callbackManager = null;
        // tracker is set in init, so calling onDestroy before init throws.
        tracker.zPQ();
    }

    @Override
    public final void onStop() {
    }

    @Override
    public final void onStart() {
    }

    public final void destroy() {
    }

}
