/*
 * A non-instantiable holder for one static text check.
 */
package com.renvovio.common.util;

/**
 * The number check of the script-call commands: which argument texts are handed on as integers.
 */
public final class NumberUtil {

	private NumberUtil() {
	}

	/**
	 * True for an optional sign followed by one or more decimal digits.
	 */
	public static boolean isNumeric(String text) {
		if (text == null) {
			return false;
		}
		// A lone sign leaves start equal to the length and fails, as does empty text; "-12"
		// passes, while "1.5" and " 7" fail. Character.isDigit also accepts non-Latin decimal
		// digits.
		int start = text.startsWith("-") || text.startsWith("+") ? 1 : 0;
		if (start == text.length()) {
			return false;
		}
		for (int i = start; i < text.length(); i++) {
			if (!Character.isDigit(text.charAt(i))) {
				return false;
			}
		}
		return true;
	}
}
