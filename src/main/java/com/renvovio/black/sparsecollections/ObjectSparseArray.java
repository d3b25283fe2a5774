/*
 * Adds nothing to SparseArray and only gives the type a name in this package.
 */
package com.renvovio.black.sparsecollections;

import android.util.SparseArray;

public final class ObjectSparseArray<E> extends SparseArray<E> {

}
