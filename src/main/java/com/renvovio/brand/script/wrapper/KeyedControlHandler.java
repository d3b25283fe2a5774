/*
 * Adapts a control callback to a script: handle passes the sender and control holder to the script
 * host function named by key, and any exception is printed and swallowed so the caller keeps
 * running.
 */
package com.renvovio.brand.script.wrapper;

import com.renvovio.brand.script2.ScriptHost;
import com.renvovio.G3H.control.ControlHandler;
import com.renvovio.G3H.control.ControlHolder;

public final class KeyedControlHandler extends ControlHandler {
    private ScriptHost target;
    private String key;

    public KeyedControlHandler(ScriptHost target, String key) {
        this.target = target;
        this.key = key;
    }

    @Override
    public final void handle(Object sender, ControlHolder control) {
        try {
            this.target.callFunction(this.key, sender, control);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
