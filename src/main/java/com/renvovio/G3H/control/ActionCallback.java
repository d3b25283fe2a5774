/*
 * Adapts the generic varargs handler call to a typed callback that takes the sender and a Token.
 */
package com.renvovio.G3H.control;

/**
 * 控件回调抽象基类，事件参数为 {@link Token}。
 */
public abstract class ActionCallback implements com.renvovio.ui.core.Handler {

	@Override
	public final void handle(Object... args) {
		Token e = (Token) args[1];
		handle(args[0], e);
	}

	public abstract void handle( Object sender, Token token );

}
