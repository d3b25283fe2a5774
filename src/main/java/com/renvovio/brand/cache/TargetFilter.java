/*
 * Two-argument test of whether one item instance matches another.
 */
package com.renvovio.brand.cache;

import com.renvovio.brand.Mlql.item.ItemInstance;

public interface TargetFilter {
    boolean matches(ItemInstance first, ItemInstance second);
}
