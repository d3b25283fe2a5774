/*
 * Content observer that re-applies Eclecticism's landscape orientation each time the observed
 * setting changes. onChange runs on the thread of the Handler it was built with.
 */
package com.renvovio.CF.brushwork.management;

import android.database.ContentObserver;
import android.os.Handler;

final class RotationObserver extends ContentObserver
{
    final Eclecticism owner;

    RotationObserver(final Eclecticism activity, final Handler handler) {
        super(handler);
        this.owner = activity;
    }

    @Override
    public final void onChange(final boolean selfChange)
    {
        this.owner.updateOrientation();
    }
}
