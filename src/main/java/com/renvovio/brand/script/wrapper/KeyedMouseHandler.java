/*
 * Adapts a mouse callback to a script: handle passes the sender and mouse info to the script host
 * function named by key, and any exception is printed rather than propagated.
 */
package com.renvovio.brand.script.wrapper;

import com.renvovio.brand.script2.ScriptHost;
import com.renvovio.G3H.control.MouseHandler;
import com.renvovio.G3H.control.MouseInfo;

public final class KeyedMouseHandler extends MouseHandler {
    private ScriptHost target;
    private String key;

    public KeyedMouseHandler(ScriptHost target, String key) {
        this.target = target;
        this.key = key;
    }

    @Override
    public final void handle(Object sender, MouseInfo event) {
        try {
            this.target.callFunction(this.key, sender, event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
