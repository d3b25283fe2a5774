package com.renvovio.brand.animation;

import com.renvovio.brand.animation.sprite.SoundBank;
import com.renvovio.brand.animation.sprite.Sprite;

/**
 * Animation that keeps its tracks in a bank.
 */
public abstract class AnimationHost extends Animation {

	// + ====================================================================

	protected SoundBank animations;

	// .............................................

	public final SoundBank getAnimations() {
		return this.animations;
	}

	// .............................................

	private Sprite getAnimation(int animIndex) {
		// Throws if the bank is unset or the index is outside its tracks.
		return animations.getTracks()[animIndex];
	}

	/**
	 * Returns frame frameIndex of track animIndex.
	 */
	public Object getAction(int animIndex, int frameIndex) {
		return getAnimation(animIndex).getAt(frameIndex);
	}

	public abstract boolean loadAnimation(short trackIndex);
	public abstract boolean loadAnimation(short trackIndex, boolean bIsLooping, boolean bDisposeOnExit);
	public abstract boolean loadAnimations(boolean bIsLooping, boolean bDisposeOnExit, short... trackIndices);
	public abstract boolean loadAnimations( short... trackIndices);
	public abstract void loadMLGs(int... mlgs);

	

	/**
	 * Same as the two-argument form with quietly set to false.
	 */
	public void disposeAnimation(short trackIndex) {
		if (animations != null)
			animations.unloadTrack(trackIndex, false);
	}

	/**
	 * Disposes an animation track.
	 *
	 * @param trackIndex the animation track to dispose
	 * @param quietly    flag passed on to the bank
	 */
	public void disposeAnimation(short trackIndex, boolean quietly) {
		if (animations != null)
			animations.unloadTrack(trackIndex, quietly);
	}

	public void disposeAnimations(short...animFrames) {
		if (animations != null)
			animations.unloadTracks(animFrames);
	}

	public void disposeAnimations( boolean quietly, short...animFrames) {
		if (animations != null)
			animations.unloadTracks(animFrames);
	}

	public final boolean loadNamedAnimation(String name, short animID, boolean isLoop, boolean isDispose) {
		boolean ok = true;
		// Loads only into an empty slot; a track already present returns true without reloading.
		if (getAnimation(animID) == null) {
			try {
				 animations.loadTrack(name, animID, isLoop, isDispose);
			} catch (Exception e) {
				// Any load failure is reported only as false; the exception is dropped.
				ok = false;
			}
		}
		return ok;
	}

	public final boolean loadNamedAnimations(String name, boolean loop, boolean isDispose, short...animIDs) {
		// True only when the whole call completes without throwing.
		boolean ok = false;
		try {
			animations.loadTracks(name, loop, isDispose, animIDs);
			ok = true;
		} catch (Exception e) {
		}
		return ok;

	}

	/**
	 * Loads the given MLG entries from the named resource; failures are printed.
	 * 
	 * @param tablePath the path to the resource
	 * @param mlgIds    the entries to load
	 */
	public final void loadNamedMLGs(String tablePath, int... mlgIds) {
		// Failures are printed, and the caller gets no result to check.
		try {
			 animations.loadSamples(tablePath, mlgIds);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void disposeMLGs(int...ids) {
		animations.unloadSamples(ids);
	}
}
