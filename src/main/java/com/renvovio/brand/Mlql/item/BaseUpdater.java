/*
 * Combines stream reading with the lifecycle contract; readFrom returns the filled object and
 * release defaults to dispose.
 */
package com.renvovio.brand.Mlql.item;

import com.renvovio.core.lifecycle.AdContract;
import java.io.DataInputStream;

/**
 * 可从数据流读取的数据对象。
 */
public interface BaseUpdater extends AdContract, Deserializable {
	/**
	 * 从数据流读取数据。
	 *
	 * @return 读取后的数据对象。
	 */
	public BaseUpdater readFrom(DataInputStream dis) throws Exception;

	@Override
	default void release() {
		dispose();
	}

}
