package com.renvovio.core.resource;

/**
 * Receives what a linked resource hands out when it has loaded.
 */
public interface EventReceiver {

	/**
	 * Called once for every object the linked resource broadcasts (usually the resource itself).
	 */
	void handleObject(Object sender);
}
