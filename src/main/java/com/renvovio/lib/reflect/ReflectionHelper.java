/*
 * Walks from an object's runtime class up through its superclasses and returns the first declared
 * method matching the name and parameter types, so a subclass declaration wins over one it
 * overrides.
 */
package com.renvovio.lib.reflect;

import java.lang.reflect.Method;

/**
 * Finds a method by name and exact parameter types on an object's class or its superclasses,
 * public or not.
 */
public final class ReflectionHelper {

	private ReflectionHelper() {
	}

	/**
	 * Returns null when no class in the hierarchy declares the method.
	 */
	public static Method findMethod(Object target, String name, Class<?>... params) {
		// Only the class chain is searched, never interfaces; a null target throws
		// NullPointerException from getClass.
		for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
			try {
				return type.getDeclaredMethod(name, params);
			} catch (NoSuchMethodException e) {
				// try the superclass
			}
		}
		return null;
	}
}
