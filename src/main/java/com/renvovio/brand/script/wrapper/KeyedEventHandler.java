/*
 * Adapts a frame-collection trigger to a script: trigger passes the sender and frame entry to the
 * script host function named by key, and any exception is printed rather than propagated.
 */
package com.renvovio.brand.script.wrapper;

import com.renvovio.brand.script2.ScriptHost;
import com.renvovio.G3H.control.FrameEntry;
import com.renvovio.G3H.control.FrameCollection;

public final class KeyedEventHandler extends FrameCollection {
    private ScriptHost target;
    private String key;

    public KeyedEventHandler(ScriptHost target, String key) {
        this.target = target;
        this.key = key;
    }

    @Override
    public final void trigger(Object sender, FrameEntry event) {
        try {
            this.target.callFunction(this.key, sender, event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
