/*
 * Adapts the generic Handler call to onClick by casting args[1]; args[0] is ignored, and fewer
 * than two arguments or another type throw.
 */
package com.renvovio.brand.core.slider;

import com.renvovio.brand.slider.AnchorPoint;

/**
 * 控件状态切换监听器，事件参数为 {@link AnchorPoint}（anchorX 为前一状态，anchorY 为当前状态）。
 */
public abstract class ClickListener implements com.renvovio.ui.core.Handler {

	@Override
	public final void handle(Object... args) {
		onClick((AnchorPoint) args[1]);
	}

	public abstract void onClick(AnchorPoint anchor);

}
