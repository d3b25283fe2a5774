/*
 * A usable item. After the base fields it reads 39 property ints, a flag word, the user and
 * recipient animation numbers, a target byte and a duration, in that order. Flag bits 0x01, 0x02
 * and 0x04 answer canUse, canSell and canDrop through ScriptOps.hasFlag. The count does not come
 * from the stream; only setCount sets it.
 */
package com.renvovio.brand.Mlql.item;

import com.renvovio.brand.script3.ScriptOps;
import java.io.DataInputStream;

/**
 * 可使用物品类。
 */

public final class UsableItem extends BaseItem {
	/**
	 * 物品增加的能力属性值
	 */
	private int[] propertyDatas;

	/**
	 * 物品标志
	 */
	private short flags;

	/**
	 * 物品使用者动画编号
	 */
	private short userAnimationId;

	/**
	 * 物品被施加的对象动画编号
	 */
	private short recipientAnimationId;

	/**
	 * 物品作用的对象
	 */
	private byte affectActor;

	/**
	 * 物品作用持续时间
	 */
	private short affectTime;

	/**
	 * 物品数量。
	 */
	private int count;

	protected UsableItem(GameData gameData) {
		super(gameData);
		// The array length fixes how many ints readFrom consumes, so it must match the stream
		// layout.
		this.propertyDatas = new int[39];
	}

	/**
	 * 从数据流读取数据。
	 */
	@Override
	public final Deserializable readFrom(DataInputStream dis) throws Exception {
		// Base fields precede this item's own fields in the stream.
		super.readFrom(dis);
		for (int i = 0; i < propertyDatas.length; i++) {
			propertyDatas[i] = dis.readInt();
		}
		this.flags = dis.readShort();
		this.userAnimationId = dis.readShort();
		this.recipientAnimationId = dis.readShort();
		this.affectActor = dis.readByte();
		this.affectTime = dis.readShort();
		return this;
	}

	@Override
	public final byte getItemType() {
		return ITEM_CAN_USE;
	}

	/**
	 * 判断物品是否可用的。
	 */
	public final boolean canUse() {
		return ScriptOps.hasFlag(flags, 0x01);
	}

	/**
	 * 判断物品是否可出售的。
	 */
	public final boolean canSell() {
		return ScriptOps.hasFlag(flags, 0x02);
	}

	/**
	 * 判断物品是否可丢弃。
	 */
	public final boolean canDrop() {
		return ScriptOps.hasFlag(flags, 0x04);
	}

	/**
	 * 获取物品使用者动画编号。
	 */
	public final short getUserAnimationID() {
		return this.userAnimationId;
	}

	/**
	 * 获取物品作用于其上的角色动画 ID。
	 */
	public final short getRecipientAnimationID() {
		return this.recipientAnimationId;
	}

	/**
	 * 获取物品作用的对象
	 */
	public final byte getAffectActor() {
		return this.affectActor;
	}

	/**
	 * 获取物品作用持续时间
	 */
	public final short getAffectTime() {
		return this.affectTime;
	}

	/**
	 * 获取物品属性增减值数组。
	 */
	public final int[] getPropertyDatas() {
		return this.propertyDatas;
	}

	/**
	 * 获取物品数量。
	 */
	public final int getCount() {
		return this.count;
	}

	/**
	 * 设置物品数量，负数按 0 处理。
	 */
	public final void setCount(int count) {
		// Negative counts are clamped, so setCount(-3) stores 0.
		this.count = count < 0 ? 0 : count;
	}

	@Override
	public final void release() {
		// Base release runs first, and then the property array is dropped, so getPropertyDatas
		// returns null afterwards.
		super.release();
		this.propertyDatas = null;
	}

}
