package com.renvovio.brand.animation;

import com.renvovio.brand.famg.GameEngine;
import com.renvovio.core.lifecycle.AdContract;
import com.renvovio.core.resource.EventReceiver;
import com.renvovio.core.resource.Resource;

/**
 * Base for animation resources loaded through the game engine.
 */
public abstract class Animation extends Resource implements AdContract, EventReceiver {

	/**
	 * Implementations read their data here; dispose releases what this loaded.
	 */
	public abstract void load(GameEngine engine);

	@Override
	public abstract void dispose();
}
