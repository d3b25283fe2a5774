/*
 * Unpacks untyped tween arguments into a target, two Float values and an Integer, and passes them
 * to interpolate. Arguments of any other type throw ClassCastException.
 */
package com.renvovio.brand.fean;

import com.renvovio.framework.util.TweenCallback;

public abstract class TweenAdapter implements TweenCallback {

    @Override
    public final void onTween(Object... args) {
        this.interpolate(
                (TweenTarget) args[0],
                ((Float)args[1]).floatValue(),
                ((Float)args[2]).floatValue(),
                ((Integer)args[3]).intValue());
    }

    public abstract void interpolate(TweenTarget target, float start, float end, int duration);
}
