/*
 * Reads two short arrays, each preceded by its own one-byte count, and clears both on dispose.
 */
package com.renvovio.brand.Mlql.item;

import java.io.DataInputStream;

/**
 * 由两组 short 数组构成的数据。
 */
public final class ShortArrayData implements BaseUpdater {

	/**
	 * 第一组数据
	 */
	private short[] primaryIndexes;

	/**
	 * 第二组数据
	 */
	private short[] secondaryIndexes;

	protected ShortArrayData() {
	}

	/**
	 * 从数据流读入两组数据，每组以一个字节的长度开头。
	 */
	@Override
	public final BaseUpdater readFrom(DataInputStream dis) throws Exception {
		int len;
		// readByte is signed, so each group holds at most 127 entries; a count byte above 127
		// makes the allocation throw.
		len = dis.readByte();
		this.primaryIndexes = new short[len];
		for (int i = 0; i < len; i++) {
			this.primaryIndexes[i] = dis.readShort();
		}
		len = dis.readByte();
		this.secondaryIndexes = new short[len];
		for (int i = 0; i < len; i++) {
			this.secondaryIndexes[i] = dis.readShort();
		}
		return this;
	}

	@Override
	public final void dispose() {
		this.primaryIndexes = null;
		this.secondaryIndexes = null;
	}

}
