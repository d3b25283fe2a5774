/*
 * Loads a map file into tile, layer and object arrays and answers terrain and collision queries
 * against them, while static fields hold the one shared view: position, previous position, shake
 * offset, margins and auto-scroll settings. load must run before any query or draw, and it also
 * replaces the static scroll settings with the map's. setViewport supplies the view size that
 * moveView, updateMargins and drawBackground use. Each frame setPosition moves the view, then
 * drawBackground paints the visible tiles and movers relative to it. Every instance reads and
 * moves the same static view.
 */
package com.renvovio.brand.scene.level;

import com.renvovio.black.platform.AssetLoader;
import com.renvovio.black.platform.FontBatch;
import com.renvovio.brand.sprite2.SpriteSheet;
import com.renvovio.core.lifecycle.AdContract;
import com.renvovio.common.util.geom.Bounds;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * One loaded map (tile grid, terrain and mark layers, decoration sprites, animated map objects)
 * plus the one global view onto the current map, kept in static fields.
 *
 * Map file (DataInputStream, big-endian), in this order:
 * short mapWidth, mapHeight (pixels); short tileWidth, tileHeight; int flags; short limit;
 * byte scrollMode (-1 none, 0 up, 1 down, 2 left, 3 right); short scrollInterval, scrollStep;
 * int backgroundColor (ARGB);
 * byte layerCount, then per layer columns*rows bytes (row-major; layer 2 is the terrain:
 * 1 free, 127 solid, other codes are passed on to the movers; layers 4 and 5 are kept at run time
 * for the actor marks and cell states, and are empty when the file leaves them out);
 * columns*rows tile triples of short (sheetId, pieceIndex, flipMode; sheetId -1 = no tile);
 * short defCount, defCount SpriteDef; short blockCount, per block short x, y, width, height,
 * short n, short defIndex[n]; short moverCount, moverCount MoverData.
 * Columns and rows are the map size divided by the tile size, rounded up.
 */
public final class Camera implements AdContract {
	/** Layer of the run-time marks that actors set and clear as they move (1 blocks). */
	private static final byte MARK_LAYER = 4;
	/** Layer of the cell states the draw list writes each frame (0 none, 1 blocking, 2 other actor). */
	private static final byte STATE_LAYER = 5;

	/**
	 * Top-left of the view in map pixels, kept inside the map by moveView.
	 */
	private static short x;
	private static short y;
	private static short prevX;
	private static short prevY;
	private static short width;
	private static short height;
	private static short offsetX;
	private static short offsetY;
	/**
	 * Fractional shake accumulators; offsetX and offsetY are their truncated values, so small
	 * increments add up over frames.
	 */
	private static float shakeX;
	private static float shakeY;
	/**
	 * Half the space left over when the map is narrower or shorter than the view, which centres
	 * the map; 0 otherwise.
	 */
	private static short marginX;
	private static short marginY;
	private static short viewOffset;
	/**
	 * -1 follows the focus every frame; 0 to 3 scroll up, down, left and right; any other value
	 * follows the focus, but only on scroll ticks.
	 */
	private static byte mode = -1;
	private static short interval;
	private static int amount;

	private final SpriteSheet[] pieces;
	private short mapWidth;
	private short mapHeight;
	private short tileWidth;
	private short tileHeight;
	private short columns;
	private short rows;
	private int flags;
	private short limit;
	private int background;
	private byte[][] cells;
	private short[] indices;
	private SpriteDef[] spriteDefs;
	private Bounds[] hitBounds;
	private short[][] indexLists;
	private MoverData[] movers;
	private Bounds focusBounds;
	private final Bounds viewRect = new Bounds();
	/**
	 * Counts only frames spent in auto-scroll, and load does not reset it.
	 */
	private int ticks;
	/**
	 * Counts drawBackground calls and picks each mover's current animation.
	 */
	private int drawTicks;

	public Camera(SpriteSheet[] pieces) {
		this.pieces = pieces;
	}

	public final void load(String path) throws Exception {
		InputStream in = AssetLoader.open(path);
		DataInputStream dis = new DataInputStream(in);
		byte scrollMode;
		short scrollInterval;
		short scrollStep;
		try {
			mapWidth = dis.readShort();
			mapHeight = dis.readShort();
			tileWidth = dis.readShort();
			tileHeight = dis.readShort();
			flags = dis.readInt();
			limit = dis.readShort();
			scrollMode = dis.readByte();
			scrollInterval = dis.readShort();
			scrollStep = dis.readShort();
			background = dis.readInt();
			// Rounded-up division: a 100-pixel map with 32-pixel tiles gets 4 columns, the last
			// one partly outside the map.
			columns = (short) ((mapWidth + tileWidth - 1) / tileWidth);
			rows = (short) ((mapHeight + tileHeight - 1) / tileHeight);
			int size = columns * rows;
			byte layerCount = dis.readByte();
			// At least six layers are allocated, so MARK_LAYER and STATE_LAYER exist even when the
			// file stores fewer; layers not read stay zero.
			cells = new byte[Math.max(layerCount, STATE_LAYER + 1)][size];
			for (int i = 0; i < layerCount; i++) {
				dis.readFully(cells[i]);
			}
			// Three shorts per cell in row-major order (sheet, piece, flip), read at cell * 3.
			indices = new short[size * 3];
			for (int i = 0; i < indices.length; i++) {
				indices[i] = dis.readShort();
			}
			spriteDefs = new SpriteDef[dis.readShort()];
			for (int i = 0; i < spriteDefs.length; i++) {
				spriteDefs[i] = new SpriteDef(pieces);
				spriteDefs[i].read(dis);
			}
			short blockCount = dis.readShort();
			// With no blocks, hitBounds and indexLists keep their earlier values, which are null
			// on a fresh Camera.
			if (blockCount > 0) {
				hitBounds = new Bounds[blockCount];
				indexLists = new short[blockCount][];
				for (int i = 0; i < blockCount; i++) {
					Bounds b = new Bounds();
					b.x = dis.readShort();
					b.y = dis.readShort();
					b.width = dis.readShort();
					b.height = dis.readShort();
					hitBounds[i] = b;
					indexLists[i] = new short[dis.readShort()];
					for (int j = 0; j < indexLists[i].length; j++) {
						indexLists[i][j] = dis.readShort();
					}
				}
			}
			movers = new MoverData[dis.readShort()];
			for (int i = 0; i < movers.length; i++) {
				movers[i] = new MoverData(pieces);
				movers[i].read(dis);
			}
		} finally {
			// The stream is closed even when a read fails, and the static scroll settings below
			// are then left unchanged, because they are assigned only after the try.
			dis.close();
		}
		mode = scrollMode;
		interval = scrollInterval;
		amount = scrollStep;
		// Margins depend on both the map size and the view size, so load and setViewport each
		// recompute them.
		updateMargins();
	}

	// --- the global view ---

	public static short getX() {
		return x;
	}

	public static short getY() {
		return y;
	}

	public static short getPrevX() {
		return prevX;
	}

	public static short getPrevY() {
		return prevY;
	}

	public static short getWidth() {
		return width;
	}

	public static short getHeight() {
		return height;
	}

	public static short getScreenWidth() {
		return width;
	}

	public static short getScreenHeight() {
		return height;
	}

	public static short getViewWidth() {
		return width;
	}

	public static short getViewHeight() {
		return height;
	}

	public static short getViewLeft() {
		return 0;
	}

	public static short getViewTop() {
		return 0;
	}

	public static short getViewBottom() {
		return (short) (y + height);
	}

	public static short getViewRight() {
		return (short) (x + width);
	}

	/** World X of the screen's left edge (view plus shake, less the margin). */
	public static short getCameraX() {
		// Example: x 100, shake 3 and margin 0 give 103; a 200-pixel map in a 320-pixel view has
		// margin 60 and x 0, giving -60.
		return (short) (x + offsetX - marginX);
	}

	public static short getCameraY() {
		return (short) (y + offsetY - marginY);
	}

	public static short getOffsetX() {
		return offsetX;
	}

	public static short getOffsetY() {
		return offsetY;
	}

	public static void setOffsetX(short value) {
		// Sets the accumulator too, so later setShakeX calls add to this value.
		offsetX = value;
		shakeX = value;
	}

	public static void setOffsetY(short value) {
		offsetY = value;
		shakeY = value;
	}

	public static void setShakeX(float value) {
		// Adds to the accumulator; three calls of 0.4 from 0 give shake 1.2 and offset 1, because
		// the cast truncates toward zero.
		shakeX += value;
		offsetX = (short) shakeX;
	}

	public static void setShakeY(float value) {
		shakeY += value;
		offsetY = (short) shakeY;
	}

	public static short getMarginX() {
		return marginX;
	}

	public static short getMarginY() {
		return marginY;
	}

	public static short getViewOffset() {
		return viewOffset;
	}

	public static boolean isAutoScroll() {
		return mode >= 0;
	}

	public static short getInterval() {
		return interval;
	}

	public static int getAmount() {
		return amount;
	}

	public static byte getMode() {
		return mode;
	}

	/**
	 * Takes the current view as the previous one, after a world was spawned and focused, so the
	 * actors that follow the view do not jump.
	 */
	public static void refresh() {
		prevX = x;
		prevY = y;
	}

	public static void clearCache() {
		// Only position, shake and mode are reset, mode to -1 so the view follows the focus again;
		// size, margins, interval, amount and viewOffset are kept.
		x = y = prevX = prevY = 0;
		offsetX = offsetY = 0;
		shakeX = shakeY = 0;
		mode = -1;
	}

	// The view settings of the event-script camera command (PlayerStateAction): its byte is the
	// auto-scroll mode (-1 off, as before the command is read), its shorts the interval, the
	// step, the drawing offset of the world and a last value that nothing in the map reads.

	public static void setSceneIndex(byte value) {
		// Changing the mode does not reset ticks, so the next scroll step falls on the next tick
		// count divisible by the interval.
		mode = value;
	}

	public static void setPosA(short value) {
		interval = value;
	}

	public static void setPosB(short value) {
		amount = value;
	}

	public static void setPosC(short value) {
		viewOffset = value;
	}

	public static void setPosD(short value) {
		posD = value;
	}

	private static short posD;

	// --- the map ---

	/** Cell indexes (row * columns + column) whose terrain code (layer 2) is kind. */
	public final java.util.List<Integer> getPositions(byte kind) {
		java.util.List<Integer> positions = new java.util.ArrayList<Integer>();
		// A cell index i maps back to column i % columns and row i / columns.
		for (int i = 0; i < columns * rows; i++) {
			if (cells.length > 2 && cells[2][i] == kind) {
				positions.add(i);
			}
		}
		return positions;
	}

	/** Whether a cell under the box is solid terrain or off the map. */
	public final boolean collidesWith(Bounds box) {
		// The last pixel is x + width - 1, so with 16-pixel tiles a box at x 0 and width 16 stays
		// in column 0; a zero width or height checks no cell and returns false. floorDiv rounds
		// negatives down, so a box at x -1 covers column -1, which getTile reports as solid.
		int lastColumn = Math.floorDiv(box.x + box.width - 1, (int) tileWidth);
		int lastRow = Math.floorDiv(box.y + box.height - 1, (int) tileHeight);
		for (int row = Math.floorDiv(box.y, (int) tileHeight); row <= lastRow; row++) {
			for (int column = Math.floorDiv(box.x, (int) tileWidth); column <= lastColumn; column++) {
				if (getTile((byte) 2, column, row) == 127) {
					return true;
				}
			}
		}
		return false;
	}

	public final short[] getIndices() {
		return indices;
	}

	public final MoverData[] getMovers() {
		return movers;
	}

	public final SpriteDef[] getSpriteDefs() {
		return spriteDefs;
	}

	/** Blocks of the sprite def index, or null when the map has none. */
	public final Bounds[] getHitBounds() {
		return hitBounds;
	}

	public final short[][] getIndexLists() {
		return indexLists;
	}

	public final short getMapWidth() {
		return mapWidth;
	}

	public final short getMapHeight() {
		return mapHeight;
	}

	public final short getTileWidth() {
		return tileWidth;
	}

	public final short getTileHeight() {
		return tileHeight;
	}

	public final short getMaxColumn() {
		return (short) (columns - 1);
	}

	public final short getMaxRow() {
		return (short) (rows - 1);
	}

	public final short getLeft() {
		return x;
	}

	public final short getTop() {
		return y;
	}

	public final short getLimit() {
		return limit;
	}

	public final boolean isFlagSet(int flag) {
		return (flags & flag) != 0;
	}

	public final boolean hasFlag(int flag) {
		return (flags & flag) != 0;
	}

	/** The cell code of a layer at a tile; 127 (solid) off the map or on a missing layer. */
	public final byte getTile(byte layer, int column, int row) {
		if (column < 0 || row < 0 || column >= columns || row >= rows || layer < 0 || layer >= cells.length) {
			return 127;
		}
		return cells[layer][row * columns + column];
	}

	/** The cell code of a layer at a map position in pixels. */
	public final byte getTileAt(byte layer, int px, int py) {
		// Negative pixels are rejected here because integer division rounds toward zero: px -5
		// would otherwise give column 0.
		if (px < 0 || py < 0) {
			return 127;
		}
		return getTile(layer, px / tileWidth, py / tileHeight);
	}

	public final byte getCell(byte layer, short px, short py) {
		return getTileAt(layer, px, py);
	}

	public final void setCellState(short px, short py, byte state) {
		if (px >= 0 && py >= 0 && px < mapWidth && py < mapHeight) {
			// Positions outside the map are ignored, not clipped. Example: (40, 70) with 32-pixel
			// tiles and 10 columns writes cell 2 * 10 + 1 = 21.
			cells[STATE_LAYER][py / tileHeight * columns + px / tileWidth] = state;
		}
	}

	public final void setMark(short px, short py, byte mark) {
		if (px >= 0 && py >= 0 && px < mapWidth && py < mapHeight) {
			// Uses the same indexing, into the layer that isBlocked reads when checkMarks is true.
			cells[MARK_LAYER][py / tileHeight * columns + px / tileWidth] = mark;
		}
	}

	public final void clearMark(short px, short py) {
		setMark(px, py, (byte) 0);
	}

	/** Terrain code at a position (1 free, 127 solid or off the map). */
	public final byte getPassability(int px, int py) {
		return getTileAt((byte) 2, px, py);
	}

	/** Solid terrain, off the map, or (with checkMarks) a cell marked by a blocking actor. */
	public final boolean isBlocked(short px, short py, boolean checkMarks) {
		if (getTileAt((byte) 2, px, py) == 127) {
			return true;
		}
		// Only mark value 1 blocks; other mark values let the position pass.
		return checkMarks && getTileAt(MARK_LAYER, px, py) == 1;
	}

	public final boolean canMoveTo(int px, int py, boolean ignoreMarks) {
		// ignoreMarks is inverted into checkMarks, so true checks terrain alone.
		return !isBlocked((short) px, (short) py, !ignoreMarks);
	}

	/**
	 * 0 when the position stands on ground (or the mover mode has no gravity: modes 3, 4 and 6
	 * fall), 1 when it is in the air, 2 when it is blocked.
	 */
	public final byte checkMove(int px, int py, boolean ignoreMarks, byte moveMode, boolean playable) {
		if (isBlocked((short) px, (short) py, !ignoreMarks)) {
			return 2;
		}
		// Only modes 3, 4 and 6 look for ground; every other mode reports 0 without looking below.
		if (moveMode != 3 && moveMode != 4 && moveMode != 6) {
			return 0;
		}
		// One pixel below: free (1) or zero terrain gives 1, while solid, off-map or any other
		// code gives 0, so a position on the last pixel row above a 127 tile returns 0.
		byte below = getTileAt((byte) 2, px, py + 1);
		return below != 1 && below != 0 ? (byte) 0 : (byte) 1;
	}

	public final Bounds getViewRect() {
		return viewRect;
	}

	public final Bounds getFocusBounds() {
		return focusBounds;
	}

	public final void setFocusBounds(Bounds bounds) {
		focusBounds = bounds;
	}

	/**
	 * Called once a frame with the focus position. Without auto-scroll the view centers on it;
	 * with auto-scroll the view steps by the scroll amount every interval frames instead. The view
	 * stays inside the map, and the previous position is kept for getPrevX/getPrevY.
	 */
	public final void setPosition(int px, int py) {
		// The previous position updates on every call, even when the view does not move, so after
		// a still frame prevX equals x.
		prevX = x;
		prevY = y;
		if (mode < 0) {
			// Centres on the focus: focus x 400 with a 320-pixel view gives left 240 before
			// clamping.
			moveView(px - (width >> 1), py - (height >> 1));
			return;
		}
		ticks++;
		// An interval of 0 or less freezes the view; interval 30 moves it on ticks 30, 60 and so
		// on.
		if (interval <= 0 || ticks % interval != 0) {
			return;
		}
		switch (mode) {
			case 0:
				// Up decreases y, and moveView clamps, so scrolling stops at the map edge.
				moveView(x, y - amount);
				break;
			case 1:
				moveView(x, y + amount);
				break;
			case 2:
				moveView(x - amount, y);
				break;
			case 3:
				moveView(x + amount, y);
				break;
			default:
				moveView(px - (width >> 1), py - (height >> 1));
				break;
		}
	}

	private void moveView(int left, int top) {
		// When the map is no larger than the view, that axis stays at 0 and the margins centre the
		// map instead. Example: map 1000, view 320, left 900 gives maxX 680 and x 680.
		int maxX = mapWidth - width;
		int maxY = mapHeight - height;
		x = (short) (maxX <= 0 ? 0 : Math.max(0, Math.min(left, maxX)));
		y = (short) (maxY <= 0 ? 0 : Math.max(0, Math.min(top, maxY)));
	}

	/** Sets the design size of the screen that the view covers. */
	public final void setViewport(int w, int h) {
		width = (short) w;
		height = (short) h;
		// viewRect always starts at 0,0 and is changed in place, so holders of getViewRect see the
		// new size.
		viewRect.x = 0;
		viewRect.y = 0;
		viewRect.width = (short) w;
		viewRect.height = (short) h;
		updateMargins();
	}

	private void updateMargins() {
		marginX = (short) (mapWidth < width ? (width - mapWidth) >> 1 : 0);
		marginY = (short) (mapHeight < height ? (height - mapHeight) >> 1 : 0);
	}

	/** Draws the background colour, the visible tiles and the map objects; (left, top) is the view origin. */
	public final void drawBackground(FontBatch g, int left, int top) {
		drawTicks++;
		// The origin is the world point drawn at screen 0: margin 60 and left 0 give -60, so
		// column 0 lands at screen x 60.
		int originX = left - marginX;
		int originY = top - marginY;
		g.setColor(background);
		// Fills only the map's area on screen; the margins around a small map are not painted
		// here.
		g.fillRect(marginX, marginY, Math.min(mapWidth, width), Math.min(mapHeight, height));
		int firstColumn = Math.max(0, left / tileWidth);
		int firstRow = Math.max(0, top / tileHeight);
		// Using left + width adds the partly visible last column: left 10, width 320 and 32-pixel
		// tiles draw columns 0 to 10.
		int lastColumn = Math.min(columns - 1, (left + width) / tileWidth);
		int lastRow = Math.min(rows - 1, (top + height) / tileHeight);
		for (int row = firstRow; row <= lastRow; row++) {
			for (int column = firstColumn; column <= lastColumn; column++) {
				int i = (row * columns + column) * 3;
				short sheet = indices[i];
				// Sheet -1, an id outside pieces or a null sheet leaves the cell blank.
				if (sheet >= 0 && sheet < pieces.length && pieces[sheet] != null) {
					pieces[sheet].draw(g, indices[i + 1], column * tileWidth - originX, row * tileHeight - originY,
							indices[i + 2], 1.0F, 1.0F, 0.0F, 0.0F, 0.0F, (byte) 0);
				}
			}
		}
		// Movers are drawn after the tiles, so they appear over them.
		for (int i = 0; i < movers.length; i++) {
			movers[i].draw(g, originX, originY, drawTicks);
		}
	}

	/** Shades the solid cells, the marked cells and the cells of blocking actors. */
	public final void drawDebug(FontBatch g, int left, int top) {
		int originX = left - marginX;
		int originY = top - marginY;
		for (int row = 0; row < rows; row++) {
			for (int column = 0; column < columns; column++) {
				int cell = row * columns + column;
				// Priority: solid terrain red, else mark 1 blue, else state 1 green, each half
				// transparent.
				int color = cells[2][cell] == 127 ? 0x80ff0000 : cells[MARK_LAYER][cell] == 1 ? 0x800000ff
						: cells[STATE_LAYER][cell] == 1 ? 0x8000ff00 : 0;
				if (color != 0) {
					g.drawQuadColor(column * tileWidth - originX, row * tileHeight - originY, tileWidth, tileHeight, color);
				}
			}
		}
	}

	@Override
	public final void dispose() {
		// Disposes each def and mover before dropping the arrays; the pieces array and the static
		// view are left as they are.
		for (int i = 0; i < spriteDefs.length; i++) {
			spriteDefs[i].dispose();
		}
		for (int i = 0; i < movers.length; i++) {
			movers[i].dispose();
		}
		spriteDefs = null;
		movers = null;
		cells = null;
		indices = null;
		hitBounds = null;
		indexLists = null;
	}
}
