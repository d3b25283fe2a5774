package com.renvovio.lib.script;

/**
 * Calls the script's global functions by name.
 */
public interface ScriptFunction extends ScriptValue {

	/**
	 * Calls the named global function with the given Java arguments and returns its result as a
	 * Java value (null for undefined). A missing function or a script error throws.
	 */
	Object invoke(String name, Object... args) throws Exception;
}
