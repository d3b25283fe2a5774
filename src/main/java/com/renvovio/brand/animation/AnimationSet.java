package com.renvovio.brand.animation;

import com.renvovio.core.lifecycle.AdContract;

/**
 * A set of animations.
 */
public interface AnimationSet extends AdContract {

	/**
	 * Sets the animations held by this set.
	 * 
	 * @param animationSet the animations
	 */
	public void setItems(Animation animationSet[]);

	/**
	 * Returns the animations held by this set.
	 */
	public Animation[] getItems();
}
