/*
 * Entry installs it in setCurrentDisplay; onOverlay reads entry.plugins at call time, so it sees
 * whatever array Entry holds then and skips null slots.
 */
package com.renvovio.CF.consumerism;

import com.renvovio.CF.brushwork.BaseProvider;
import com.renvovio.core.overlay.OverlayCallback;

/**
 * Forwards the overlay callback to every plugin.
 */
final class LifecycleForwarder implements OverlayCallback {
	final Entry entry;
	LifecycleForwarder(Entry mainActivity)
	{
		entry = mainActivity;
	}
	
	@Override
	public final void onOverlay() {
		for(BaseProvider plugin : entry.plugins)
        {
			if(plugin!=null)
            {
				plugin.onOverlay();
			}
		}
	}

}
