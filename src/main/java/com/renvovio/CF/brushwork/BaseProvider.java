/*
 * Plugin base whose hooks Entry drives: init hands over the building activity, getNamespace
 * decides which commands reach invoke, and the other methods mirror Entry's own events, so a
 * subclass overrides only the ones it needs.
 */
package com.renvovio.CF.brushwork;

import android.content.Intent;

import com.renvovio.CF.consumerism.Entry;

/**
 * Base of every plugin that Entry builds from its plugin class list. Entry calls init once after
 * construction, routes commands whose name starts with getNamespace() to invoke, and forwards the
 * activity life cycle, activity results and the overlay (game loading) event. Every hook does
 * nothing by default.
 */
public abstract class BaseProvider
{
	/**
	 * The activity that built this plugin; set by init.
	 */
	public Entry activity;

	/**
	 * A subclass that overrides init must call super.init, or activity stays null.
	 */
	public void init(Entry entry)
	{
		activity = entry;
	}

	/**
	 * Prefix of the commands this plugin handles; null takes no commands.
	 */
	public String getNamespace()
	{
		return null;
	}

	/**
	 * By default every command returns null.
	 */
	public Object invoke(Object method, Object... args)
	{
		return null;
	}

	public void onStart()
	{
	}

	public void onStop()
	{
	}

	public void onResume()
	{
	}

	public void onPause()
	{
	}

	public void onDestroy()
	{
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}

	/**
	 * Called just before the game assets load.
	 */
	public void onOverlay()
	{
	}
}
