/*
 * Panel driven by a FadeEffect. bindView stores the effect and sets its transition parameters, so
 * it must run before init, which ticks the effect's objects. update reaches the base panel only
 * once step returns false, and dispatchEvent renders through the effect.
 */
package com.renvovio.brand.textdialog;

import com.renvovio.black.platform.FontBatch;
import com.renvovio.brand.scene.FadeEffect;

public class ControlWrapper extends BasePanel {
	private FadeEffect view;
	
	public final void bindView(FadeEffect v, byte transitionType, short param1, short param2) {
		this.view = v;
		this.view.setParams(transitionType, param1, param2);
	}
	
	@Override
	public final void init() {
		super.init();
		this.view.tickObjects();
	}
	
	@Override
	public final void update() {
		if (!this.view.step()) {
			super.update();
		}
	}
	
	@Override
	public final void dispatchEvent(FontBatch target) {
		this.view.render(target);
	}
}
