/*
 * Entry sends it named events through handleEvent and routes wrapValue through transform.
 */
package com.renvovio.CF.consumerism;

public interface EventBridge {
	public static final Object[] EMPTY_ARGS = new Object[0];
	Object transform(Object object);
	void handleEvent(String key, Object... params);
}
