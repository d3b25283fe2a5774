/*
 * Script action that calls a named function on the game's script bridge. read parses one text
 * entry into a method name and an argument list. execute swaps placeholder words for live values
 * and makes the call. dispose clears the arrays and references.
 */
package com.renvovio.brand.event.action;

import java.io.DataInputStream;

import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.Mlql.script.ScriptAction;
import com.renvovio.brand.Mlql.script.ScriptContext;
import com.renvovio.brand.script2.ScriptHost;
import com.renvovio.common.util.NumberUtil;

public class ActionCallMethod extends ScriptAction {
	private String[] argTexts;
	private String methodName;
	private Object[] args;
	/**
	 * Looked up when the action is constructed, so the GameBridge instance must already exist at
	 * that point.
	 */
	private ScriptHost target = GameBridge.getInstance().getScriptBridge();

	@Override
	public final void read(DataInputStream stream) throws Exception {
		// The text has the form "name, arg, arg...". For example, "move, 3, this" gives method
		// "move" and args [3, "this"]. Parts that NumberUtil.isNumeric accepts become Integer, and
		// the rest stay strings.
		int idx = stream.readInt();
		String text = GameBridge.getInstance().getText(idx);
		// String.split drops trailing empty parts, so "move, 3," yields two parts and one
		// argument, and text with no comma leaves both arrays empty.
		String[] parts = text.split(",");
		methodName = parts[0].trim();
		args = new Object[parts.length - 1];
		argTexts = new String[parts.length - 1];
		for (int i = 0; i < parts.length - 1; i++) {
			argTexts[i] = parts[i + 1].trim();
			if (NumberUtil.isNumeric(argTexts[i]))
				args[i] = Integer.parseInt(argTexts[i]);
			else {
				args[i] = argTexts[i];
			}
		}
	}

	@Override
	public final byte execute(ScriptContext context) {
		try {
			// Runs on every execute, so "this" always maps to the current context rather than one
			// from an earlier run; the args array is shared between calls and overwritten in
			// place.
			if (argTexts.length > 0) for (int i = 0; i < argTexts.length; i++) {
				String arg = argTexts[i].toString();
				if (arg.equals("this"))
					args[i] = context;
				else if (arg.equals("true"))
					args[i] = Boolean.TRUE;
				else if (arg.equals("false"))
					args[i] = Boolean.FALSE;
			}
			target.callFunction(methodName, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public final void dispose() {
		super.dispose();
		if (args != null)
			for (int i = 0; i < args.length; i++) {
				args[i] = null;
				argTexts[i] = null;
			}
		args = null;
		argTexts = null;
		target = null;
		methodName = null;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
