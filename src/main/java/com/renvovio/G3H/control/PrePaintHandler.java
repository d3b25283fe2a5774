/*
 * Adapts the varargs Handler to handle(sender), passing on only the first argument.
 */
package com.renvovio.G3H.control;

/**
 * 绘制前事件处理器，事件参数为空。
 */
public abstract class PrePaintHandler implements com.renvovio.ui.core.Handler {

	@Override
	public final void handle(Object... args) {
		handle(args[0]);
	}

	public abstract void handle(Object sender);

}
