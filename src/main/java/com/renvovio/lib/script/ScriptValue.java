/*
 * Common release contract for everything the script engine hands out.
 */
package com.renvovio.lib.script;

/**
 * A value handed out by the script engine; dispose releases what it holds.
 */
public interface ScriptValue {

	void dispose();
}
