/*
 * Single callback through which nodes deliver an event's sender and argument.
 */
package com.renvovio.ui.core;

/**
 * 事件处理器：args[0] 为发送者，args[1] 为事件参数。
 */
public interface Handler {

	void handle(Object... args);

}
