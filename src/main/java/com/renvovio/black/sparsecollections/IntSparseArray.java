/*
 * SparseIntArray whose one-argument get returns -1 instead of 0 for a missing key, and whose
 * remove is another name for delete.
 */
package com.renvovio.black.sparsecollections;

import android.util.SparseIntArray;

public final class IntSparseArray extends SparseIntArray
{
	public final void remove(int key)
	{
		super.delete(key);
	}

	@Override
	public final int get(int key)
	{
		return super.get(key, -1);
	}

	@Override
	public final int get(int key, int valueIfKeyNotFound)
	{
		return super.get(key, valueIfKeyNotFound);
	}
}
