/*
 * Adapts a varargs handler into a typed callback: the first argument is the source and the second
 * must be a DirectionEvent.
 */
package com.renvovio.brand.slider;

/**
 *  模板类，处理事件
 */
public abstract class ArgHandler implements com.renvovio.ui.core.Handler {

	@Override
	public final void handle(Object ... args) {
		DirectionEvent dirrection = (DirectionEvent) args[1];
		handle(args[0], dirrection);
	}

	public abstract void handle(Object source , DirectionEvent event);
}
