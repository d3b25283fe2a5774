/*
 * Keeps an ordered list of receivers for each module; register is the only way objects reach them.
 */
package com.renvovio.core.resource;

import java.util.ArrayList;

/**
 * Base of the engine modules: a module is linked to the receivers that want it, and hands itself
 * (or a part of it) to them with register once it has loaded.
 */
public abstract class Resource {

	private final ArrayList<EventReceiver> receivers = new ArrayList<EventReceiver>();

	/**
	 * The receiver gets everything this resource registers from now on.
	 */
	public final void link(EventReceiver receiver) {
		receivers.add(receiver);
	}

	/**
	 * Hands the object to every linked receiver, in link order.
	 */
	protected final void register(Object sender) {
		// The size is read on every pass, so a receiver linked during dispatch also gets this
		// object, and a receiver linked twice gets it twice.
		for (int i = 0; i < receivers.size(); i++) {
			receivers.get(i).handleObject(sender);
		}
	}
}
