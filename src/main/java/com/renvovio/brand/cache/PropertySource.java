/*
 * Indexed property access, given as a computed value, a presence test and a raw value, on top of
 * AdContract.
 */
package com.renvovio.brand.cache;

import com.renvovio.core.lifecycle.AdContract;

public interface PropertySource extends AdContract {
    int getValue(int index);

    boolean hasProperty(int index);

    int getRawValue(int index);
}
