package com.renvovio.G3H.control;

/**
 * 点击事件处理器抽象基类，事件参数为 {@link ClickToken}。
 */
public abstract class GanEventHandler implements com.renvovio.ui.core.Handler {

	/**
	 * Expects args[0] as sender and args[1] as a ClickToken.
	 */
	@Override
	public final void handle(Object... args) {
		ClickToken e = (ClickToken) args[1];
		handle(args[0], e);
	}

	public abstract void handle(Object sender, ClickToken e);

}
