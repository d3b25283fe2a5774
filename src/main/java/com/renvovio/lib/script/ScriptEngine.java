/*
 * Holds the shared Rhino context factory and hands out JavaScript scopes, remembering each one so
 * that a single dispose call releases them all.
 */
package com.renvovio.lib.script;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;

import java.util.ArrayList;

/**
 * Entry to the JavaScript engine (Rhino in interpreted mode, which also runs where no class can be
 * generated at run time). Any thread may call into the values it hands out.
 */
public class ScriptEngine {

	/**
	 * Every enterContext on this factory builds a context in interpreted mode (level -1) at the
	 * ES6 language level; one factory serves all scopes and threads.
	 */
	static final ContextFactory FACTORY = new ContextFactory() {
		@Override
		protected Context makeContext() {
			Context cx = super.makeContext();
			cx.setOptimizationLevel(-1);
			cx.setLanguageVersion(Context.VERSION_ES6);
			// Strings, numbers and booleans that Java methods return reach the script as its own values.
			cx.getWrapFactory().setJavaPrimitiveWrap(false);
			return cx;
		}
	};

	private final ArrayList<ScriptValue> values = new ArrayList<ScriptValue>();

	/**
	 * Returns a new script scope for the named language ("javascript" or "js"), null for any other.
	 */
	public ScriptValue getValue(String language) {
		// The language name is matched without regard to case, so "JS" also yields a scope.
		if (!"javascript".equalsIgnoreCase(language) && !"js".equalsIgnoreCase(language)) {
			return null;
		}
		ScriptObject scope = new ScriptObject();
		values.add(scope);
		return scope;
	}

	public void dispose() {
		for (ScriptValue value : values) {
			value.dispose();
		}
		// After clearing, the engine can still hand out new scopes.
		values.clear();
	}
}
