package com.renvovio.lib.control;

import com.renvovio.G3H.control.Constants;

/**
 * Handler whose event argument is the input-device constants of a control event.
 */
public abstract class ConstantsHandler implements com.renvovio.ui.core.Handler {

	@Override
	public final void handle(Object... args) {
		handle(args[0], (Constants) args[1]);
	}

	public abstract void handle(Object sender, Constants e);
}
