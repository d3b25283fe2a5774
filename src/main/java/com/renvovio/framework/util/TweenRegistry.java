/*
 * Maps each key to a TweenData created on its first add; keys are compared by equals and hashCode.
 */
package com.renvovio.framework.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The steps of each tween sequence, by key, in the order they were added.
 */
public final class TweenRegistry {

	private HashMap<Object, TweenData> sequences = new HashMap<Object, TweenData>();

	public final void add(Object key, TweenCallback step) {
		TweenData data = sequences.get(key);
		if (data == null) {
			data = new TweenData();
			sequences.put(key, data);
		}
		// Steps are appended without a duplicate check, so adding one step twice lists it twice.
		data.steps.add(step);
	}

	public final TweenData get(Object key) {
		// Null for a key that has no steps.
		return sequences.get(key);
	}

	public final void clear() {
		sequences.clear();
	}

	/**
	 * The steps of one sequence.
	 */
	public static final class TweenData {
		public List<TweenCallback> steps = new ArrayList<TweenCallback>();

		public final int getCount() {
			return steps.size();
		}
	}
}
