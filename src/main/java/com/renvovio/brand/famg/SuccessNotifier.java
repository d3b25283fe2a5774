/*
 * Posted to the UI add-in after a thread action succeeds; it calls the parent task's completion
 * callback with TRUE.
 */
package com.renvovio.brand.famg;

final class SuccessNotifier implements Runnable {
    final ThreadRunTask parent;

    SuccessNotifier(ThreadRunTask parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        parent.completeCallback.call(Boolean.TRUE);
    }
}
