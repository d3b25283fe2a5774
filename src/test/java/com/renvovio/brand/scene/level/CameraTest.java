/*
 * Builds a tiny map file in the temp directory, loads it into a Camera and checks its sizes,
 * flags, layers, marks and view clamping. load sets the file field that tearDown deletes. tearDown
 * also clears Camera's static cache, since the view position is read through static getters.
 */
package com.renvovio.brand.scene.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renvovio.brand.sprite2.SpriteSheet;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;

/**
 * The map file, its terrain and mark layers, and the view kept inside the map.
 */
public class CameraTest {
	private File file;

	/** A 64 x 48 map of 16-pixel tiles (4 x 3 cells), solid terrain at cell (1, 1). */
	private Camera load() throws Exception {
		file = File.createTempFile("map", ".bin");
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
			// Width 64, height 48, tiles 16 x 16, flags 8 and fall limit 6, then header values the
			// tests do not read, and 3 layers of 4 x 3 = 12 cells.
			out.writeShort(64);
			out.writeShort(48);
			out.writeShort(16);
			out.writeShort(16);
			out.writeInt(8);
			out.writeShort(6);
			out.writeByte(-1);
			out.writeShort(0);
			out.writeShort(0);
			out.writeInt(0xff000000);
			out.writeByte(3);
			for (int layer = 0; layer < 3; layer++) {
				for (int cell = 0; cell < 12; cell++) {
					// Only layer 2 has content: every cell is 1, except cell 5 at column 1 of row
					// 1, which is 127.
					out.writeByte(layer == 2 ? (cell == 5 ? 127 : 1) : 0);
				}
			}
			for (int i = 0; i < 12 * 3; i++) {
				out.writeShort(-1);
			}
			out.writeShort(0);
			out.writeShort(0);
			out.writeShort(0);
		}
		Camera camera = new Camera(new SpriteSheet[1]);
		camera.load(file.getAbsolutePath());
		return camera;
	}

	@After
	public void tearDown() {
		Camera.clearCache();
		file.delete();
	}

	@Test
	public void mapFileGivesSizesFlagsAndTerrain() throws Exception {
		Camera camera = load();
		assertEquals(64, camera.getMapWidth());
		// Max column is 64 / 16 - 1 = 3 and max row is 48 / 16 - 1 = 2.
		assertEquals(3, camera.getMaxColumn());
		assertEquals(2, camera.getMaxRow());
		assertEquals(6, camera.getLimit());
		assertTrue(camera.isFlagSet(8));
		assertFalse(camera.hasFlag(1));
		// Three layers of 12 indices each.
		assertEquals(0, camera.getIndices().length / 3 - 12);
		assertNull(camera.getHitBounds());
		// Pixel (20, 20) lies in cell (1, 1), index 5, which holds 127.
		assertEquals(127, camera.getTileAt((byte) 2, 20, 20));
		assertEquals(1, camera.getPassability(5, 5));
		assertTrue(camera.isBlocked((short) 20, (short) 20, false));
		// x 70 lies past the 64-pixel width, so it counts as blocked.
		assertTrue(camera.isBlocked((short) 70, (short) 5, false));
		assertFalse(camera.isBlocked((short) 5, (short) 5, true));
	}

	@Test
	public void blockingMarksBlockOnlyWhenAsked() throws Exception {
		Camera camera = load();
		camera.setMark((short) 5, (short) 5, (byte) 1);
		// A mark blocks only when the last argument is true.
		assertTrue(camera.isBlocked((short) 5, (short) 5, true));
		assertFalse(camera.isBlocked((short) 5, (short) 5, false));
		assertFalse(camera.canMoveTo(5, 5, false));
		camera.clearMark((short) 5, (short) 5);
		assertTrue(camera.canMoveTo(5, 5, false));
	}

	@Test
	public void viewCentresOnTheFocusInsideTheMap() throws Exception {
		Camera camera = load();
		camera.setViewport(32, 32);
		camera.setPosition(40, 20);
		// With a 32 x 32 viewport, x = 40 - 16 = 24 and y = 20 - 16 = 4.
		assertEquals(24, Camera.getX());
		assertEquals(4, Camera.getY());
		camera.setPosition(60, 40);
		// 60 - 16 = 44 is clamped to 64 - 32 = 32, and 40 - 16 = 24 to 48 - 32 = 16.
		assertEquals(32, Camera.getX());
		assertEquals(16, Camera.getY());
		assertEquals(24, Camera.getPrevX());
		camera.setViewport(100, 40);
		camera.setPosition(60, 40);
		// A 100-wide view on a 64-wide map stays at 0 with margin (100 - 64) / 2 = 18; y 40 - 20 =
		// 20 clamps to 48 - 40 = 8.
		assertEquals(0, Camera.getX());
		assertEquals(8, Camera.getY());
		assertEquals(18, Camera.getMarginX());
		assertEquals(0, Camera.getMarginY());
	}
}
