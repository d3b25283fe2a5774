/*
 * Adapts a libGDX text-input dialog to a ResultCallback. A confirmed entry reports true with the
 * typed text, a cancel reports false with null, and a null callback turns both into no-ops.
 */
package com.renvovio.black.consumerism;

import com.badlogic.gdx.Input;
import com.renvovio.black.platform.ResultCallback;

final class AppCallback implements Input.TextInputListener {
    final Application app;
    final ResultCallback callback;

    AppCallback(Application application, ResultCallback callback) {
        this.app = application;
        this.callback = callback;
    }

    @Override
    public final void input(String string) {
        if (callback != null) {
            callback.onResult(true, string);
        }
    }

    @Override
    public final void canceled() {
        if (callback != null) {
            callback.onResult(false, null);
        }
    }
}
