/*
 * Base for objects that raise events; it owns a handler table that dispose clears and then drops.
 */
package com.renvovio.ui.core;

/**
 * 事件节点基类：持有处理器表，按事件键分发事件。
 */
public class Node {

	private HandlerRegistry eventHandlers = new HandlerRegistry();

	protected Node() {}

	/** The handler table, null after dispose. */
	public final HandlerRegistry getEventHandlers() {
		return eventHandlers;
	}

	/** Calls the handlers of key with (sender, arg); true when a handler ran. */
	protected final boolean dispatch(final Object key, final Object sender, final Object arg) {
		// After dispose, dispatching does nothing and reports that no handler ran.
		if (eventHandlers == null) {
			return false;
		}
		return eventHandlers.dispatch(key, sender, arg);
	}

	public void dispose() {
		// The null check makes a second dispose do nothing.
		if (eventHandlers != null) {
			eventHandlers.clear();
			eventHandlers = null;
		}
	}

}
