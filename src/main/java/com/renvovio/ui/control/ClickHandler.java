/*
 * Adapts the untyped handler call to a typed click callback that takes the sender and a
 * ClickSelection.
 */
package com.renvovio.ui.control;

import com.renvovio.G3H.control.ClickSelection;

/**
 * 列表点击事件处理器抽象基类，事件参数为 {@link ClickSelection}（点中的列表项和控件）。
 */
public abstract class ClickHandler implements com.renvovio.ui.core.Handler {

	@Override
	public final void handle(Object... args) {
		// Needs at least two arguments, the second a ClickSelection; otherwise the index or the
		// cast throws.
		handle(args[0], (ClickSelection) args[1]);
	}

	public abstract void handle(Object sender, ClickSelection event);

}
