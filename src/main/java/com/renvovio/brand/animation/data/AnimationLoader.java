/*
 * Loads every animation record from one binary asset whose path AssetLoader builds, and keeps them
 * indexed so getFrames can look them up. The stream starts with an int record count, followed by
 * the bytes of each AnimationData in order. A failed read is only printed and may leave the array
 * null or partly filled. The loader registers itself with the base resource either way.
 */
package com.renvovio.brand.animation.data;

import com.renvovio.black.platform.AssetLoader;
import com.renvovio.brand.animation.Animation;
import com.renvovio.brand.famg.GameEngine;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Loads animation frame data from a binary asset.
 *
 */
public class AnimationLoader extends Animation {

	// + ====================================================================

	private AnimationData[] animationData;

	// .....................................................

	/**
	 * Returns the frames of the animation data at the given index.
	 * 
	 * @param uiIndex index of the animation data
	 */
	public final FrameData[] getFrames(int uiIndex) {
		// uiIndex must be below the record count read in load.
		return animationData[uiIndex].getFrames();
	}

	// + ====================================================================

	@Override
	public final void load(GameEngine engine) {
		String name = AssetLoader.buildTablePath(new StringBuilder()).toString();
		try {
			InputStream fis = AssetLoader.open(name);
			DataInputStream dis = new DataInputStream(fis);

			// For a count of 3, three AnimationData records follow, and each one starts with its
			// own frame count.
			final int uiLength = dis.readInt();
			animationData = new AnimationData[uiLength];
			for (int i = 0; i < uiLength; i++) {
				animationData[i] = new AnimationData();
				animationData[i].read(dis);
			}

			dis.close();
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.register(this);
	}


	@Override
	public final void dispose() {
		// Expects load to have allocated animationData.
		for (int i = 0; i < animationData.length; i++) {
			animationData[i].dispose();
			animationData[i] = null;
		}
		animationData = null;
	}

	@Override
	public final void handleObject(Object data) {

	}

}
