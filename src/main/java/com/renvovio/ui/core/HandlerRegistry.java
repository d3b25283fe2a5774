/*
 * Keeps a handler list for each event key of a node; dispatch runs a key's handlers in the order
 * they were registered.
 */
package com.renvovio.ui.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 节点的事件处理器表：每个事件键对应一个按注册顺序排列的处理器列表。
 */
public final class HandlerRegistry {

	private final HashMap<Object, List<Handler>> handlers = new HashMap<Object, List<Handler>>();

	public void addHandler(final Object key, final Handler handler) {
		List<Handler> list = handlers.get(key);
		if (list == null) {
			list = new ArrayList<Handler>(2);
			handlers.put(key, list);
		}
		// The same handler may be added twice and then runs twice on each dispatch.
		list.add(handler);
	}

	public void removeHandler(final Object key, final Handler handler) {
		final List<Handler> list = handlers.get(key);
		if (list != null) {
			// Removes only the first matching entry. A list emptied this way stays in the map, and
			// dispatch then returns false for it.
			list.remove(handler);
		}
	}

	public void removeHandlers(final Object key) {
		handlers.remove(key);
	}

	/** Calls each handler of the key on a snapshot; true when at least one ran. */
	public boolean dispatch(final Object key, final Object sender, final Object arg) {
		final List<Handler> list = handlers.get(key);
		if (list == null || list.isEmpty()) {
			return false;
		}
		// Iterating over a copy lets a handler add or remove handlers during dispatch without a
		// ConcurrentModificationException. Handlers removed this way still run in the current
		// round.
		for (final Handler h : list.toArray(new Handler[list.size()])) {
			h.handle(sender, arg);
		}
		return true;
	}

	public void clear() {
		handlers.clear();
	}

}
