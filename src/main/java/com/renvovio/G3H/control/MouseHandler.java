package com.renvovio.G3H.control;

public abstract class MouseHandler implements com.renvovio.ui.core.Handler {

    /**
     * Expects args[0] as sender and args[1] as a MouseInfo.
     */
    @Override
    public final void handle(Object... args) {
        MouseInfo e = (MouseInfo) args[1];
        handle(args[0], e);
    }

    public abstract void handle(Object sender, MouseInfo e);
}
