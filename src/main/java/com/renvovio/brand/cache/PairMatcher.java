package com.renvovio.brand.cache;

import com.renvovio.brand.Mlql.item.UsableItem;

/**
 * 두 항목이 조건에 맞는지 검사합니다.
 */
public interface PairMatcher {

    /**
     * True when the item and skillQ satisfy this matcher's condition.
     */
    boolean matches(UsableItem item, UsableItem skillQ);

}
