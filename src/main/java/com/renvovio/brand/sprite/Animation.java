/*
 * Pools StoryboardSprite nodes spawned from frame sets read out of one asset stream. handleObject
 * supplies the SoundBank handed to new nodes and the AnimationLoader that type-6 SpriteFrames look
 * up while reading. createNodes turns one CommandArray into one configured node per SpriteFrame,
 * reusing inactive nodes before growing the list. updateNodes, drawInRect and stopNodes walk that
 * shared list and act only on nodes whose stopPrimaryTimer reports true.
 */
package com.renvovio.brand.sprite;

import com.renvovio.black.platform.AssetLoader;
import com.renvovio.black.platform.FontBatch;
import com.renvovio.brand.Mlql.item.ItemTemplate;
import com.renvovio.brand.animation.data.AnimationLoader;
import com.renvovio.brand.animation.sprite.SoundBank;
import com.renvovio.brand.animation.sprite.SpriteAnimation;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.famg.GameEngine;
import com.renvovio.brand.scene.ObjectWorld;
import com.renvovio.common.util.geom.Bounds;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class Animation extends com.renvovio.brand.animation.Animation {
	/**
	 * Entries are in stream order; createNodes picks a set by index, then a CommandArray within
	 * it.
	 */
	private FrameSet[] frameSets;
	private SoundBank soundBank;
	private AnimationLoader spriteSource;
	/**
	 * Within this class, nodes leave the list only through clearNodes and dispose; otherwise they
	 * are deactivated and later reused by createNodes.
	 */
	private ArrayList<StoryboardSprite> nodes = new ArrayList<>();

	/**
	 * Returns the CommandArray's SpriteFrame count, or 0 when centering finds no extended active
	 * frame or an empty area. Without absolutePosition, offsets are added to the source's base
	 * point: base (100, 40) with offsets (-8, 12) gives (92, 52).
	 */
	public final int createNodes(int setIndex, int opIndex, int offsetX, int offsetY, SpriteActor source, SpriteActor parent, byte mode, short primary, short secondary, boolean option1, boolean option2, boolean option3, boolean option4, boolean option5, boolean option6, boolean option7, boolean option8, boolean option9, boolean option10, boolean option11, boolean option12, boolean option13, boolean option14, boolean absolutePosition, boolean option15, int amount, ItemTemplate item, short tertiary, boolean finalOption) {
		CommandArray ops = this.frameSets[setIndex].getOp(opIndex);
		int result = 0;
		if (absolutePosition) {
			result = this.createNodes(ops, source, parent, offsetX, offsetY, mode, primary, secondary, option1, option2, option3, option4, option5, option6, option7, option8, option9, option10, option11, option12, option13, option14, option15, amount, item, tertiary, finalOption);
		} else {
			int posX;
			int posY;
			// Integer.MIN_VALUE offsets place the nodes at the center of the source's current frame.
			if (offsetX == Integer.MIN_VALUE || offsetY == Integer.MIN_VALUE) {
				SpriteAnimation spriteAnimation = source.getActiveFrame();
				if (spriteAnimation == null || !spriteAnimation.isExtended()) {
					return result;
				}

				Bounds bounds = source.getAreaRect(spriteAnimation);
				if (bounds.isEmpty()) {
					return result;
				}

				// Halving by shift: x=10 and width=31 give 10+15=25.
				posX = bounds.x + (bounds.width >> 1);
				posY = bounds.y + (bounds.height >> 1);
			} else {
				posX = source.getBaseX() + offsetX;
				posY = source.getBaseY() + offsetY;
			}

			result = this.createNodes(ops, source, parent, posX, posY, mode, primary, secondary, option1, option2, option3, option4, option5, option6, option7, option8, option9, option10, option11, option12, option13, option14, option15, amount, item, tertiary, finalOption);
		}

		return result;
	}

	/**
	 * Returns the frame count whether nodes were reused or created; the short casts below wrap
	 * coordinates outside -32768..32767.
	 */
	private int createNodes(CommandArray ops, SpriteActor source, SpriteActor parent, int x, int y, byte mode, short primary, short secondary, boolean option1, boolean option2, boolean option3, boolean option4, boolean option5, boolean option6, boolean option7, boolean option8, boolean option9, boolean option10, boolean option11, boolean option12, boolean option13, boolean option14, boolean option15, int amount, ItemTemplate item, short tertiary, boolean finalOption) {
		boolean depleted = false;
		SpriteFrame[] frames = ops.getElements();

		for (int i = 0; i < frames.length; i++) {
			StoryboardSprite sprite = null;
			// Once a search fails, later frames skip searching and each gets a fresh node
			// appended.
			if (!depleted) {
				// The search starts at the frame's own index, so inactive nodes before i are not
				// offered to this frame.
				sprite = this.findFreeNode(i);
				if (sprite == null) {
					depleted = true;
				}
			}

			if (depleted) {
				sprite = new StoryboardSprite(this.soundBank);
				this.nodes.add(sprite);
			}

			sprite.configure((short) x, (short) y, frames[i], source, parent, mode, primary, secondary, option1, option2, option3, option4, option5, option6, option7, option8, option9, option10, option11, option12, option13, option14, option15, amount, item, tertiary, finalOption);
		}

		return frames.length;
	}

	/**
	 * A null sourceSprite matches every node. Mode 0 also requires stopSecondaryTimer to be true,
	 * mode 1 requires it false, mode 2 ignores it, and any other mode does nothing.
	 */
	public final void stopNodes(SpriteActor sourceSprite, byte mode) {
		int i;
		StoryboardSprite node;
		switch (mode) {
		case 0:
			i = 0;

			for (int size = this.nodes.size(); i < size; ++i) {
				node = this.nodes.get(i);
				if ((node.getAnimation() == sourceSprite || sourceSprite == null) && node.stopPrimaryTimer() && node.stopSecondaryTimer()) {
					node.setActive(false);
				}
			}
			break;
		case 1:
			i = 0;

			for (int size = this.nodes.size(); i < size; ++i) {
				node = this.nodes.get(i);
				if ((node.getAnimation() == sourceSprite || sourceSprite == null) && node.stopPrimaryTimer() && !node.stopSecondaryTimer()) {
					node.setActive(false);
				}
			}
			break;
		case 2:
			i = 0;

			for (int size = this.nodes.size(); i < size; ++i) {
				node = this.nodes.get(i);
				if ((node.getAnimation() == sourceSprite || sourceSprite == null) && node.stopPrimaryTimer()) {
					node.setActive(false);
				}
			}
		}

	}

	/**
	 * Size is read once, so nodes appended during an update are first updated on the next call.
	 */
	public final void updateNodes(ObjectWorld world) {
		int i = 0;

		for (int size = this.nodes.size(); i < size; ++i) {
			StoryboardSprite ani = this.nodes.get(i);
			if (ani.stopPrimaryTimer()) {
				ani.update(world, this.nodes);
			}
		}

	}

	/**
	 * Nodes failing isInside for the start/end rectangle are skipped; the offsets only shift where
	 * the rest are drawn.
	 */
	public final void drawInRect(FontBatch fontBatch, int offsetX, int offsetY, int startX, int startY, int endX, int endY) {
		int i = 0;

		for (int size = this.nodes.size(); i < size; ++i) {
			StoryboardSprite ani = this.nodes.get(i);
			if (ani.stopPrimaryTimer() && ani.isInside(startX, startY, endX, endY)) {
				ani.draw(fontBatch, offsetX, offsetY);
			}
		}

	}

	/**
	 * Deactivates without disposing, so every such node becomes reusable by createNodes.
	 */
	public final void updateNodes() {
		int i = 0;

		for (int size = this.nodes.size(); i < size; ++i) {
			StoryboardSprite ani = this.nodes.get(i);
			if (ani.stopPrimaryTimer()) {
				ani.setActive(false);
			}
		}

	}

	// Returns the first inactive node at or after index, or null if there is none.
	private StoryboardSprite findFreeNode(int index) {
		StoryboardSprite result;
		while (true) {
			if (index < this.nodes.size()) {
				result = this.nodes.get(index);
				if (!result.stopPrimaryTimer()) {
					break;
				}
				++index;
				continue;
			}

			result = null;
			break;
		}

		return result;
	}

	public final ArrayList<StoryboardSprite> getNodes() {
		return this.nodes;
	}

	@Override
	public final void load(GameEngine engine) {
		StringBuilder sb = new StringBuilder();
		String block = AssetLoader.buildPath(sb).toString();

		// Layout: an int count of sets, then each set's own data; exceptions are printed and
		// swallowed, and registration still runs.
		try {
			InputStream inputStream = AssetLoader.open(block);
			DataInputStream reader = new DataInputStream(inputStream);
			int count = reader.readInt();
			this.frameSets = new FrameSet[count];

			for (int i = 0; i < count; i++) {
				this.frameSets[i] = new FrameSet(this);
				this.frameSets[i].read(reader);
			}

			reader.close();
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.register(this);
	}

	@Override
	public final void dispose() {
		// A failed load leaves frameSets null or with sets that were never read; those are skipped.
		for (int i = 0; this.frameSets != null && i < this.frameSets.length; i++) {
			if (this.frameSets[i] != null) {
				this.frameSets[i].dispose();
			}
			this.frameSets[i] = null;
		}

		this.frameSets = null;

		for (int i = 0; i < this.nodes.size(); i++) {
			this.nodes.get(i).dispose();
		}

		this.nodes.clear();
		// With nodes null, any later pool method fails, so the instance is finished; clearNodes
		// empties the pool but keeps it usable.
		this.nodes = null;
	}

	public final void clearNodes() {
		for (int i = 0; i < this.nodes.size(); i++) {
			this.nodes.get(i).dispose();
		}

		this.nodes.clear();
	}

	@Override
	public final void handleObject(Object object) {
		// New nodes take the SoundBank current at creation; nodes already in the pool keep the one
		// they got.
		if (object instanceof SoundBank) {
			this.soundBank = (SoundBank) object;
		} else if (object instanceof AnimationLoader) {
			// SpriteFrame.read reaches this through getSpriteSource for type-6 frames, so it must
			// be set before load parses them.
			this.spriteSource = (AnimationLoader) object;
		}

	}

	public final AnimationLoader getSpriteSource() {
		return this.spriteSource;
	}
}
