/*
 * ContentObserver that runs Application.updateOrientation again whenever the observed auto-rotate
 * setting changes, on the Handler given at construction.
 */
package com.renvovio.black.consumerism;

import android.database.ContentObserver;
import android.os.Handler;

final class SettingsObserver extends ContentObserver {
    final Application app;

    SettingsObserver(Application application, Handler handler) {
        super(handler);
        this.app = application;
    }

    @Override
    public final void onChange(boolean selfChanged) {
        app.updateOrientation();
    }
}
