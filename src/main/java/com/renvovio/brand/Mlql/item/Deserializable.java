package com.renvovio.brand.Mlql.item;

import java.io.DataInputStream;

/**
 * 可从数据流读取的游戏数据记录（GameData 的表项）。
 */
public interface Deserializable {
	/**
	 * 从数据流读取数据。
	 *
	 * @return 读取后的数据对象。
	 */
	public Deserializable readFrom(DataInputStream dis) throws Exception;

	/**
	 * 释放读取的数据。
	 */
	public void release();
}
