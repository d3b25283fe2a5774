/*
 * Forwards each mouse event from a Form to the engine's action queue as its x, y and mouse type.
 */
package com.renvovio.brand.famg;

import com.renvovio.G3H.control.MouseInfo;
import com.renvovio.brand.slider.Form;

final class MouseEventListener implements Form.MouseListener {
	final GameEngine owner;

	MouseEventListener(GameEngine engine) {
		owner = engine;
	}

	@Override
	public final void onMouse(MouseInfo mouse) {
        owner.actionQueue.setPositionAndType(mouse.getX(), mouse.getY(), mouse.getMouseType());
	}
}
