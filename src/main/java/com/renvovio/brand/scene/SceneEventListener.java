/*
 * A tween callback that asks its owning SceneManager to apply its records on every interpolate
 * step, ignoring the tween target, the progress values and the running count.
 */
package com.renvovio.brand.scene;

import com.renvovio.brand.fean.TweenAdapter;
import com.renvovio.brand.fean.TweenTarget;

/** 场景管理器的插值回调 */
final class SceneEventListener extends TweenAdapter {
    
    final SceneManager owner;
    
    SceneEventListener(final SceneManager owner) { this.owner = owner; }
    
    @Override
    public final void interpolate(final TweenTarget data, final float s, final float e, final int running) {
        owner.applyRecords();
    }
    
}
