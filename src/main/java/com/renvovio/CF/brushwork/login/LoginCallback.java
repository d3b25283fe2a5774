/*
 * Reports the login outcome to the LinkCallback stored on the Entity: 1 from zPQ(), 0 plus a
 * cancel toast from Bz6(), and -1 plus a toast of the error's message from zPQ(KkV).
 */
package com.renvovio.CF.brushwork.login;

import android.widget.Toast;

import com.facebook.KkV;
import com.facebook.li4p;
import com.facebook.login.l5jr;

/**
 * Facebook登录结果回调
 */
final class LoginCallback implements li4p<l5jr> {
    final Entity provider;

    LoginCallback(Entity p) {
        provider = p;
    }

    @Override
    public final void zPQ() {
        // With no stored callback, only the toasts appear.
        if (provider.callback != null)
            provider.callback.call(1);
    }

    @Override
    public final void Bz6() {
        if (provider.callback != null)
            provider.callback.call(0);
        Toast.makeText(provider.activity, "Login Cancel", Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void zPQ(KkV error) {
        if (provider.callback != null)
            provider.callback.call(-1);
        Toast.makeText(provider.activity, error.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
