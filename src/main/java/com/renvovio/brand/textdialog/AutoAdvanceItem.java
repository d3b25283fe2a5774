/*
 * Each update calls processPending and switches the game to scene 1 whenever it returns false.
 */
package com.renvovio.brand.textdialog;

import com.renvovio.brand.famg.GameBridge;

public class AutoAdvanceItem extends CountedPanel {
	@Override
	public final void update() {
		if (!this.processPending()) {
			GameBridge.getInstance( ).setCurrentScene(1);
		}
	}
}
