/*
 * Runnable that reads the current wall-clock time in milliseconds on the thread that runs it and
 * passes the value to the stored callback.
 */
package com.renvovio.brand.famg;

import com.renvovio.common.callback.LinkCallback;

final class MillisTask implements Runnable {
    final GameBridge owner;
    final LinkCallback callback;

    MillisTask(GameBridge owner, LinkCallback cb) {
        this.owner = owner;
        this.callback = cb;
    }

    @Override
    public final void run() {
        long time = System.currentTimeMillis();
        callback.call(time);
    }
}
