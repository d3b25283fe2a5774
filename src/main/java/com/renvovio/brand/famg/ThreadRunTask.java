/*
 * Calls the load callback with null on the current thread, then posts a follow-up to the UI
 * add-in. SuccessNotifier is posted when the call returns normally, and SetTrueTask when it throws
 * an Exception.
 */
package com.renvovio.brand.famg;

import com.renvovio.common.callback.LinkCallback;

final class ThreadRunTask implements Runnable {
    final GameBridge owner;
    final LinkCallback loadCallback;
    final LinkCallback completeCallback;

    ThreadRunTask(GameBridge owner, LinkCallback loadCb, LinkCallback completeCb) {
        this.owner = owner;
        this.loadCallback = loadCb;
        this.completeCallback = completeCb;
    }
    @Override
    public final void run() {
        try {
            loadCallback.call(null);
            owner.getUIAddin().postRunnable(new SuccessNotifier(this));
        } catch (Exception e) {
            owner.getUIAddin().postRunnable(new SetTrueTask(this));
        }
    }
}
