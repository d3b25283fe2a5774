/*
 * Adapts the varargs Handler call to a typed one: the first argument is the sender and the second
 * is cast to Constants.
 */
package com.renvovio.engine.control;

import com.renvovio.G3H.control.Constants;

/**
 * 按键事件处理器抽象基类，事件参数为 {@link Constants}。
 */
public abstract class KeyHandler implements com.renvovio.ui.core.Handler {

	@Override
	public final void handle(Object... args) {
		// Fewer than two arguments throw, and a second argument of another type fails the cast.
		handle(args[0], (Constants) args[1]);
	}

	public abstract void handle(Object sender, Constants event);

}
