package com.renvovio.brand.cache;

/**
 * Forwards positive counts to the backing {@link ProgressTracker}.
 */
final class ProgressRelay implements SpriteActor.CountListener {

    final ProgressTracker owner;

    ProgressRelay(ProgressTracker owner) {
        this.owner = owner;
    }

    @Override
    public final void onCount(int val) {
        // Zero and negative counts are dropped; only gains reach the tracker.
        if (val > 0)
            ProgressTracker.addCycles(owner, val);
    }
}
