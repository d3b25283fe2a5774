/*
 * An array-backed list that supports appending, inserting at an index, replacing and clearing,
 * while removal falls back to AbstractList. Both add methods call ensureCapacity, which passes
 * through ensureCapacityInternal to grow, and grow defers to hugeCapacity near the array size
 * limit. getElements returns the backing array itself, which is usually longer than size().
 */
package com.renvovio.brand.cache;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Arrays;
import java.util.List;
import java.util.RandomAccess;

/*
 * Disallow remove()
 */
public final class GrowableList<E> extends AbstractList<E> implements Serializable, Cloneable, List<E>, RandomAccess {

    private static final Object[] EMPTY_ELEMENTS = new Object[0];
    private int count;
    private transient Object[] elements;

    public GrowableList(int initialCapacity) {
        if (initialCapacity < 0) {
            throw new IllegalArgumentException("Illegal Capacity: " +
                    initialCapacity);
        }
        // Zero is allowed: successive adds then grow capacity to 1, 2, 3, 4, 6.
        this.elements = new Object[initialCapacity];
    }

    @Override
    public final int size() {
        return count;
    }

    @Override
    public final E get(int i) {
        return (E) elements[i];
    }

    public final Object[] getElements() {
        return elements;
    }

    @Override
    public final E set(int i, E v) {
        Object oldValue = elements[i];
        elements[i] = v;
        return (E) oldValue;
    }

    @Override
    public final boolean add(E e) {
        ensureCapacity(count + 1);
        elements[count++] = e;
        return true;
    }

    @Override
    public final void add(int i, E v) {
        ensureCapacity(count + 1);
        // Shifts the elements from i onward right by one, e.g. inserting at 1 into [a,b,c] moves b
        // and c up.
        System.arraycopy(elements, i, elements, i + 1, count - i);
        elements[i] = v;
        count++;
    }

    @Override
    public final void clear() {
        // Makes iterators already in use fail fast.
        modCount++;
        for (int i = 0; i < count; i++)
            elements[i] = null;
        count = 0;
    }

    /**
     * Increases the capacity of this list instance to be able to
     * contain at least the specified number of elements.
     */
    private void ensureCapacity(int minCapacity) {
        ensureCapacityInternal(elements == EMPTY_ELEMENTS ? Math.max(10, minCapacity) : minCapacity);
    }

    private void ensureCapacityInternal(int minCapacity) {
        modCount++;
        if (minCapacity - elements.length > 0)
            grow(minCapacity);
    }

    /**
     * Increases the capacity to ensure that it can hold at least the
     * number of elements specified by the minimum capacity argument.
     */
    private void grow(int minCapacity) {
        int oldCapacity = elements.length;
        // Grows by half, e.g. 10 becomes 15; minCapacity is used if that is still short.
        int newCapacity = oldCapacity + (oldCapacity >> 1);
        if (newCapacity - minCapacity < 0)
            newCapacity = minCapacity;
        // Past 2147483639, hugeCapacity returns Integer.MAX_VALUE only if minCapacity itself
        // exceeds that limit.
        if (newCapacity - 2147483639 > 0)
            newCapacity = hugeCapacity(minCapacity);
        elements = Arrays.copyOf(elements, newCapacity);
    }

    private static int hugeCapacity(int minCapacity) {
        // Negative means count + 1 wrapped past Integer.MAX_VALUE.
        if (minCapacity < 0) // overflow
            throw new OutOfMemoryError();
        return (minCapacity > 2147483639) ? Integer.MAX_VALUE : 2147483639;
    }
}
