/*
 * Wraps one Rhino global scope: source compiled here yields a Program that runs against that
 * scope, and invoke calls the scope's global functions by name. Each entry point enters a context
 * from the shared engine factory and exits it in finally, so the thread leaves its context even
 * when the script throws. toJava turns every result the script gives back into a plain Java value.
 */
package com.renvovio.lib.script;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.Wrapper;

/**
 * One global JavaScript scope: compiles source into it and calls its functions. Every call enters a
 * Rhino context on the calling thread, so worker threads may call back into the script.
 */
public class ScriptObject implements ScriptFunction {

	private ScriptableObject scope;

	ScriptObject() {
		Context cx = ScriptEngine.FACTORY.enterContext();
		try {
			scope = cx.initStandardObjects();
		} finally {
			Context.exit();
		}
	}

	/**
	 * Compiles the source; the returned program runs in this scope.
	 */
	public Program compile(String source) {
		Context cx = ScriptEngine.FACTORY.enterContext();
		try {
			return new Program(cx.compileString(source, "script", 1, null));
		} finally {
			Context.exit();
		}
	}

	@Override
	public Object invoke(String name, Object... args) throws Exception {
		Context cx = ScriptEngine.FACTORY.enterContext();
		try {
			// A missing name yields NOT_FOUND, and a property that is not a function also fails
			// the check below; both cases throw NoSuchMethodException.
			Object target = ScriptableObject.getProperty(scope, name);
			if (!(target instanceof Function)) {
				throw new NoSuchMethodException(name);
			}
			// A null argument array is treated as no arguments.
			Object[] jsArgs = new Object[args == null ? 0 : args.length];
			for (int i = 0; i < jsArgs.length; i++) {
				jsArgs[i] = Context.javaToJS(args[i], scope);
			}
			// The scope serves both as the lookup scope and as 'this' for the call.
			return toJava(((Function) target).call(cx, scope, scope, jsArgs));
		} finally {
			Context.exit();
		}
	}

	@Override
	public void dispose() {
		scope = null;
	}

	static Object toJava(Object value) {
		// Unwrapping comes first, so a Java object passed through the script returns as itself.
		// CharSequence results become String, and other values such as numbers or booleans pass
		// through unchanged.
		if (value instanceof Wrapper) {
			return ((Wrapper) value).unwrap();
		}
		if (value == null || value instanceof Undefined || value == Scriptable.NOT_FOUND) {
			return null;
		}
		if (value instanceof CharSequence) {
			return value.toString();
		}
		return value;
	}

	/**
	 * A compiled script bound to its scope.
	 */
	public final class Program {

		private final Script script;

		Program(Script script) {
			this.script = script;
		}

		/**
		 * Runs the script's top level and returns its last value.
		 */
		public Object execute() {
			Context cx = ScriptEngine.FACTORY.enterContext();
			try {
				return toJava(script.exec(cx, scope));
			} finally {
				Context.exit();
			}
		}
	}
}
