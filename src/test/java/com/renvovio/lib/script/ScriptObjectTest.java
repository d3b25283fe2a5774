/*
 * Checks that the "javascript" script value compiles source into a scope whose top-level functions
 * Java can invoke by name. Java arguments go in as script values, and script code can call methods
 * back on a Java object. Results come back as Java values, and a later call from another thread
 * sees the same scope. load() compiles and executes each source once before any invoke. Host
 * records every showTips call as text, so a test can tell which overload the script reached.
 */
package com.renvovio.lib.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ScriptObjectTest {

	/** Stands for the engine object a script receives. */
	public static final class Host {
		/**
		 * Each call appends one entry. The (String, int) overload writes text:frames and the byte
		 * overload writes "byte " plus the text, so the entry shows which overload ran.
		 */
		public final List<String> calls = new ArrayList<String>();

		public void showTips(String text, int frames) {
			calls.add(text + ":" + frames);
		}

		public void showTips(String text, byte fontType, int frames) {
			calls.add("byte " + text);
		}

		public Host self() {
			return this;
		}

		public String getLanguage() {
			return "en";
		}
	}

	/**
	 * Compiles and runs the whole source once, so the top-level declarations have run. It then
	 * hands back the same value cast to ScriptFunction for invoking them.
	 */
	private ScriptFunction load(String source) {
		ScriptValue value = new ScriptEngine().getValue("javascript");
		((ScriptObject) value).compile(source).execute();
		return (ScriptFunction) value;
	}

	@Test
	public void namedFunctionGetsJavaArgumentsAndCallsBack() throws Exception {
		ScriptFunction js = load("var last; function hs_main(e, n) { last = e; e.showTips('hi', n + 1); return e.self(); }"
				+ "function isOdd(n) { return n % 2 == 1; } function name() { return 'a' + 'b'; }"
				+ "function lang(e) { return typeof e.getLanguage() + (e.getLanguage() === 'en'); }");
		Host host = new Host();
		// The Java object comes back unwrapped, and the overload is chosen by the argument count.
		assertSame(host, js.invoke("hs_main", host, 41));
		// n is 41, so the script passes n + 1 = 42. A single entry of the form text:frames means
		// exactly one call, made through the int overload.
		assertEquals("[hi:42]", host.calls.toString());
		// 3 % 2 is 1, so the script comparison is true and arrives in Java as Boolean.TRUE.
		assertEquals(Boolean.TRUE, js.invoke("isOdd", 3));
		assertEquals("ab", js.invoke("name"));
		// Java strings arrive as script strings.
		assertEquals("stringtrue", js.invoke("lang", host));
	}

	@Test
	public void workerThreadsCallTheSameScope() throws Exception {
		final ScriptFunction js = load("var count = 0; function inc() { count++; return count; }");
		js.invoke("inc");
		final Object[] result = new Object[1];
		Thread worker = new Thread(new Runnable() {
			public void run() {
				try {
					result[0] = js.invoke("inc");
				} catch (Exception e) {
					result[0] = e;
				}
			}
		});
		worker.start();
		worker.join();
		// The first call on the main thread made count 1, so the worker must return 2 from the
		// same scope. If the worker threw, the exception is stored instead and the cast to Number
		// fails the test.
		assertEquals(2, ((Number) result[0]).intValue());
	}

	@Test
	public void missingFunctionAndScriptErrorThrow() throws Exception {
		ScriptFunction js = load("function boom() { throw new Error('x'); } function nothing() {}");
		// A script function with no return statement gives null to Java.
		assertNull(js.invoke("nothing"));
		try {
			js.invoke("absent");
			fail();
		} catch (NoSuchMethodException expected) {
		}
		try {
			js.invoke("boom");
			fail();
		} catch (RuntimeException expected) {
			// The script Error's message "x" must be carried in the RuntimeException's message.
			assertTrue(expected.getMessage().contains("x"));
		}
		// Any language name other than "javascript" is expected to give null.
		assertNull(new ScriptEngine().getValue("lua"));
	}
}
