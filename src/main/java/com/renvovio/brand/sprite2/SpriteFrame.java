/*
 * Holds one placed image of a composed sprite, read once from a binary stream: sheet, frame,
 * offset, flip, blend, scale and rotation. All frames share a static sheet table that setSheets
 * must fill before draw, which mirrors, scales and offsets the frame, then calls SpriteSheet.draw.
 */
package com.renvovio.brand.sprite2;

import com.renvovio.black.platform.FontBatch;

import java.io.DataInputStream;

public final class SpriteFrame {
	private short sheetId, initialIndex;
	private short frameIndex;
	private float posX, posY;
	private byte flipType;
	private boolean swapAxes;
	private byte blend;
	private float rotation;
	private float scaleY, scaleX;
	private float anchorX, anchorY;
	private boolean fixedType;

	private static SpriteSheet[] sheets;

	private SpriteFrame() {
		scaleY = scaleX = 1;
	}

	public static SpriteFrame read(DataInputStream dis) throws Exception {
		SpriteFrame frame = new SpriteFrame();
		// The sheet id is also kept in initialIndex, so the value read here survives later
		// setSheetId calls.
		frame.sheetId = frame.initialIndex = dis.readShort();
		frame.frameIndex = dis.readShort();
		frame.posX = dis.readFloat();
		frame.posY = dis.readFloat();
		frame.flipType = dis.readByte();
		frame.fixedType = dis.readBoolean();
		// Flip types 1, 3, 6 and 7 mark the frame axis-swapped; draw then exchanges its x and y
		// scales and measures the mirror offset by height.
		if(frame.flipType == 1 || frame.flipType == 3 || frame.flipType == 6 || frame.flipType == 7) {
			frame.swapAxes = true;
		} else {
			frame.swapAxes = false;
		}
		frame.blend = dis.readByte();
		if(dis.readBoolean()) {
			// Scale is stored as a percentage, so 150 becomes 1.5; without the flag both stay at
			// 1.
			frame.scaleX = dis.readShort() / 100.0f;
			frame.scaleY = dis.readShort() / 100.0f;
		}

		frame.rotation = dis.readFloat();
		// Anchors appear in the stream only for rotated frames; unrotated frames leave them 0 and
		// SpriteSheet.draw centres instead.
		if(frame.rotation != 0) {
			frame.anchorX = dis.readFloat();
			frame.anchorY = dis.readFloat();
		}

		return frame;
	}

	public final short getSheetId() {
		return sheetId;
	}

	public final void setSheetId(short sheetId) {
		this.sheetId = sheetId;
	}

	public final short getInitialIndex() {
		return initialIndex;
	}

	public final short getFrameIndex() {
		return frameIndex;
	}

	public final void setFrameIndex(short frameIndex) {
		this.frameIndex = frameIndex;
	}

	public static void setSheets(SpriteSheet[] sheets) {
		SpriteFrame.sheets = sheets;
	}

	public final void draw(FontBatch batch, int posX, int posY, boolean reverseDirection, float scaleX, float scaleY) {
		SpriteSheet sheet = sheets[sheetId];
		byte flipType = this.flipType;
		float targetX = this.posX;
		float targetY = this.posY;
		float angle = rotation;
		if(sheet != null) {
			if(reverseDirection) {
				boolean reversePrimary = flipType == 6 || flipType == 7;
				// mirror horizontally: map each flip type to its mirrored counterpart
				if(flipType == 0) {
					flipType = 4;
				} else if(flipType == 4) {
					flipType = 0;
				} else if(flipType == 2) {
					flipType = 5;
				} else if(flipType == 5) {
					flipType = 2;
				} else if(flipType == 1) {
					flipType = 6;
				} else if(flipType == 6) {
					flipType = 1;
				} else if(flipType == 3) {
					flipType = 7;
				} else if(flipType == 7) {
					flipType = 3;
				}

				// Mirroring reflects x and subtracts the frame's scaled extent, e.g. posX 10,
				// width 20, scale 1 gives -30; axis-swapped frames use height instead.
				if(flipType == 6 || flipType == 7 || reversePrimary) {
					targetX = - targetX - sheet.getHeight(frameIndex) * this.scaleX;
				} else {
					targetX = - targetX - sheet.getWidth(frameIndex) * this.scaleX;
				}

				if(rotation != 0) {
					angle = - angle;
				}
			}

			if(scaleX != 1) {
				targetX *= scaleX;
			}

			if(scaleY != 1) {
				targetY *= scaleY;
			}

			float realScaleX;
			float realScaleY;
			scaleX *= this.scaleX;
			scaleY *= this.scaleY;
			if(swapAxes) {
				realScaleX = scaleY;
				realScaleY = scaleX;
			} else {
				realScaleX = scaleX;
				realScaleY = scaleY;
			}

			// A fixed frame keeps its stored flip type when mirrored, though its offset and
			// rotation still flip.
			sheet.draw(batch, frameIndex, posX + targetX, posY + targetY, fixedType ? this.flipType : flipType,
							realScaleX, realScaleY, angle, anchorX, anchorY, blend);
		}
	}
}
