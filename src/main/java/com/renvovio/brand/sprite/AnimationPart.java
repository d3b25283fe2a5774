/*
 * Optional sub-animation carried by a SpriteFrame. read takes four shorts; playOn spawns nodes
 * from the owning Animation's frame set spriteIndex and command array posX at the caller's
 * coordinates, attached to a parent actor looked up in the source's world.
 */
package com.renvovio.brand.sprite;

import com.renvovio.core.io.Executable;
import com.renvovio.brand.Mlql.item.ItemTemplate;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script3.ScriptOps;

import java.io.DataInputStream;
import java.util.Iterator;

public final class AnimationPart implements Executable {
	private Animation animation;
	private short flagsA;
	private short spriteIndex;
	private short posX;
	private short parentIndex;

	public AnimationPart(Animation animation) {
		this.animation = animation;
	}

	@Override
	public final void read(DataInputStream reader) throws Exception {
		this.flagsA = reader.readShort();
		this.spriteIndex = reader.readShort();
		this.posX = reader.readShort();
		// Stored minus one, so a 0 in the stream becomes -1, meaning no parent.
		this.parentIndex = (short)(reader.readShort() - 1);
	}

	public final void playOn(SpriteActor source, int offsetX, int offsetY, byte mode, short primary, short secondary, boolean option15, int amount, ItemTemplate item, short tertiary, boolean finalOption) {
		SpriteActor parent = null;
		if (this.parentIndex != -1) {
			// The parent is the related actor whose cell 10 holds the stored index.
			short targetName = this.parentIndex;
			Iterator<SpriteActor> iterator = source.getWorld().getObjects().iterator();
			while (iterator.hasNext()) {
				// The first match wins; with no match, parent stays null.
				SpriteActor hero = iterator.next();
				if (hero.baseInfo[10] == targetName) {
					parent = hero;
					break;
				}
			}
		}

		// absolutePosition is true, so offsetX and offsetY are used directly as coordinates; only
		// bits 1 and 2 of flagsA reach the nodes, as option1 and option2.
		this.animation.createNodes(this.spriteIndex, this.posX, offsetX, offsetY, source, parent, mode, primary, secondary, ScriptOps.hasFlag(this.flagsA, 1), ScriptOps.hasFlag(this.flagsA, 2), false, false, false, false, false, false, false, false, false, false, false, false, true, option15, amount, item, tertiary, finalOption);
	}
}
