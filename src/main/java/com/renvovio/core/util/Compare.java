/*
 * Stateless; the constants serve as switch labels, so their values must stay equal to the operator
 * bytes stored in script records.
 */
package com.renvovio.core.util;

/**
 * The compare and arithmetic operators of the script conditions and commands. The operator code is
 * the byte the script record holds.
 * Compare codes: 0 ==, 1 !=, 2 >, 3 >=, 4 <, 5 <=; any other code fails.
 * Arithmetic codes: 0 +, 1 -, 2 *, 3 /, 4 %; any other code yields the first operand.
 */
public final class Compare {

	public static final int EQUAL = 0;
	public static final int NOT_EQUAL = 1;
	public static final int GREATER = 2;
	public static final int GREATER_EQUAL = 3;
	public static final int LESS = 4;
	public static final int LESS_EQUAL = 5;

	public static final int ADD = 0;
	public static final int SUBTRACT = 1;
	public static final int MULTIPLY = 2;
	public static final int DIVIDE = 3;
	public static final int MODULO = 4;

	private Compare() {
	}

	/**
	 * True when "a op b" holds.
	 */
	public static boolean test(int a, int op, int b) {
		switch (op) {
			case EQUAL:
				return a == b;
			case NOT_EQUAL:
				return a != b;
			case GREATER:
				return a > b;
			case GREATER_EQUAL:
				return a >= b;
			case LESS:
				return a < b;
			case LESS_EQUAL:
				return a <= b;
			default:
				// An unknown code makes every comparison fail.
				return false;
		}
	}

	/**
	 * The comparison with no operator code: equality.
	 */
	public static boolean test(int a, int b) {
		return a == b;
	}

	/**
	 * "a op b" with an arithmetic operator code.
	 */
	public static int diff(int a, int op, int b) {
		switch (op) {
			case ADD:
				return a + b;
			case SUBTRACT:
				return a - b;
			case MULTIPLY:
				// Overflow wraps, as for any Java int arithmetic.
				return a * b;
			case DIVIDE:
				// Division truncates toward zero, so -7 / 2 gives -3; a b of 0 throws
				// ArithmeticException here and in the modulo case.
				return a / b;
			case MODULO:
				// The remainder takes the sign of a: -7 % 2 gives -1.
				return a % b;
			default:
				return a;
		}
	}
}
