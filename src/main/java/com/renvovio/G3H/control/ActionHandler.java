/*
 * Casts the second varargs argument to PaintContext and forwards it with the sender to the typed
 * handle method.
 */
package com.renvovio.G3H.control;

/**
 * 动作处理器抽象基类，事件参数为 {@link PaintContext}。
 */
public abstract class ActionHandler implements com.renvovio.ui.core.Handler {

	@Override
	public final void handle(Object... args) {
		PaintContext e = (PaintContext) args[1];
		handle(args[0], e);
	}

	public abstract void handle(Object sender, PaintContext e);

}
