/*
 * Loads a texture atlas: a binary descriptor names the image and lists each frame's rectangle, and
 * draw copies one rectangle to a FontBatch. Frame data is interleaved, x at index 2i and y at 2i+1
 * in origins, width and height likewise in sizes, so frame 3 uses indices 6 and 7.
 */
package com.renvovio.brand.sprite2;

import com.renvovio.black.platform.AssetLoader;
import com.renvovio.black.platform.FontBatch;
import com.renvovio.black.platform.Texture;
import com.renvovio.black.platform.Textures;
import com.renvovio.core.lifecycle.AdContract;

import java.io.DataInputStream;
import java.io.InputStream;

public final class SpriteSheet implements AdContract {
	private Texture image;
	private short[] origins;
	private short[] sizes;

	private SpriteSheet() {

	}

	public static SpriteSheet load(String installDir, StringBuilder pathBuffer) throws Exception {
		SpriteSheet spriteSheet = new SpriteSheet();
		// The caller's buffer is rewritten: first prefixed with installDir to form the descriptor
		// path, then reset to serve as the image path.
		pathBuffer.insert(0, installDir);

		InputStream inputStream = AssetLoader.open(pathBuffer.toString());
		DataInputStream dis = new DataInputStream(inputStream);

		// reuse the buffer as the base path for the image
		pathBuffer.delete(0, pathBuffer.length()).append(installDir);

		short size = dis.readShort();
		StringBuilder sb;

		// The stored short chooses how the image index is appended: positive values and zero or
		// negative values go through different helpers.
		if(size > 0) {
			sb = AssetLoader.appendImageIndex(pathBuffer, size);
		} else {
			sb = AssetLoader.appendNonPositiveIndex(pathBuffer, size);
		}

		spriteSheet.image = Textures.load(sb.toString());

		int imageCount = dis.readInt();

		spriteSheet.origins = new short[imageCount << 1];
		spriteSheet.sizes = new short[imageCount << 1];

		for(int i = 0; i < imageCount; ++ i) {
			int left = i << 1, top = left + 1;
			spriteSheet.origins[left] = dis.readShort();
			spriteSheet.origins[top] = dis.readShort();
			spriteSheet.sizes[left] = dis.readShort();
			spriteSheet.sizes[top] = dis.readShort();
		}

		dis.close();
		return spriteSheet;
	}

	@Override
	public final void dispose() {
		image.dispose();
		image = null;
		origins = null;
		sizes = null;
	}

	public final int getWidth(int frame) {
		return sizes[frame << 1];
	}

	public final int getHeight(int frame) {
		return sizes[(frame << 1) + 1];
	}

	public final void draw(FontBatch g, int frame, float x, float y, int flipMode, float scaleX, float scaleY, float rotation, float anchorX, float anchorY, byte blend) {
		int in = frame << 1, in2 = in + 1;
		short x1 = origins[in];
		short y1 = origins[in2];
		short width = sizes[in];
		short height = sizes[in2];

		if(rotation == 0) {
			// Unrotated frames always pivot on their centre, computed by shift so width 25 gives
			// 12; passed anchors count only when rotating.
			anchorX = width >> 1;
			anchorY = height >> 1;
		}

		g.drawRegion(image, x, y, x1, y1, width, height, flipMode, scaleX, scaleY, rotation, anchorX, anchorY, blend);
	}
}
