/*
 * Casts the second varargs argument to ControlHolder and forwards it with the sender to the typed
 * handle method.
 */
package com.renvovio.G3H.control;

/**
 * 控件事件处理器抽象基类，负责将 Handler 入参转换为具体的控件事件处理器。
 */
public abstract class ControlHandler implements com.renvovio.ui.core.Handler {

    @Override
    public final void handle(Object... args) {
        ControlHolder e = (ControlHolder) args[1];
        handle(args[0], e);
    }

    public abstract void handle(Object sender, ControlHolder e);
}
