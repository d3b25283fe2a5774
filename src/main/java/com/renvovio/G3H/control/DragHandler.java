/*
 * Casts the second varargs argument to DragToken and hands it with the sender to the typed handle
 * method.
 */
package com.renvovio.G3H.control;

/**
 * 拖拽事件处理器抽象基类，事件参数为 {@link DragToken}。
 */
public abstract class DragHandler implements com.renvovio.ui.core.Handler {

	@Override
	public final void handle(Object... args) {
		DragToken e = (DragToken) args[1];
		handle(args[0], e);
	}

	public abstract void handle(Object sender, DragToken e);

}
