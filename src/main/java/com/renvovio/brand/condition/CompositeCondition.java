/*
 * Compares two integers derived from actors. reset resolves the left and right actors once from
 * their index and kind. check later maps them through getReplaceActor and evaluateValue before it
 * applies the stored operator. reset has to run before check, because a side that reset leaves
 * null falls back to the evaluated actor itself.
 */
package com.renvovio.brand.condition;

import com.renvovio.brand.cache.NoOpEffect;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.Condition;
import com.renvovio.core.util.Compare;

import java.io.DataInputStream;
import java.util.List;

/**
 * Condition that compares two values taken from actors.
 */
public class CompositeCondition extends Condition {

	private short leftIndex;

	private byte leftKind;

	private short leftValue;

	private byte op;

	private short rightIndex;

	private byte rightKind;

	private short rightValue;

	private SpriteActor left;

	private SpriteActor right;

	@Override
	public final void readFrom(DataInputStream input) throws Exception {
		// Stream layout: left index, kind and value, then the operator byte, then right index,
		// kind and value, with no condition id.
		this.leftIndex = input.readShort();
		this.leftKind = input.readByte();
		this.leftValue = input.readShort();
		this.op = input.readByte();
		this.rightIndex = input.readShort();
		this.rightKind = input.readByte();
		this.rightValue = input.readShort();
	}

	/**
	 * Resolves the left and right actors from their indices and kinds.
	 */
	@Override
	public final void reset(SpriteActor actor) {
		super.reset(actor);
		this.left = this.findChild(actor, this.leftIndex, this.leftKind);
		this.right = this.findChild(actor, this.rightIndex, this.rightKind);
	}

	/**
	 * Compares the left and right values using the operator.
	 * Resolves replaced actors via getReplaceActor() and handles NoOpEffect
	 * lists.
	 */
	@Override
	public final boolean check(SpriteActor actor) {
		SpriteActor leftActor = this.left == null ? actor : actor.getReplaceActor(this.left);
		SpriteActor rightActor = this.right == null ? actor : actor.getReplaceActor(this.right);
		// A side that resolves to a NoOpEffect is replaced by the first entry of the evaluated
		// actor's own item list, not the NoOpEffect's list.
		List leftList = leftActor instanceof NoOpEffect ? actor.getItems() : null;
		List rightList = rightActor instanceof NoOpEffect ? actor.getItems() : null;
		// When a list is needed but the actor has no items, the result is false; when both sides
		// are plain actors, the item count is not consulted.
		return leftList == null && rightList == null ? this.compare(leftActor, rightActor)
				: actor.itemCount() > 0 ? this.compare(
						leftList != null ? (SpriteActor) leftList.get(0) : leftActor,
						rightList != null ? (SpriteActor) rightList.get(0) : rightActor) : false;
	}

	private boolean compare(SpriteActor leftActor, SpriteActor rightActor) {
		int leftNum = evaluateValue(leftActor, this.leftKind, this.leftValue);
		int rightNum = evaluateValue(rightActor, this.rightKind, this.rightValue);
		return Compare.test(leftNum, this.op, rightNum);
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
