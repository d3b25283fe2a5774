/*
 * Abstract tween receiver: it takes an integer progress, a start notice, and a typed effect to
 * apply to a sprite actor.
 */
package com.renvovio.brand.fean;

import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.core.lifecycle.AdContract;

public abstract class TweenTarget implements AdContract {
    public abstract void setProgress(int progress);

    public abstract void onStart();

    public abstract void applyTo(int type, SpriteActor filter);
}
