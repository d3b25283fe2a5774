/*
 * Read view of a skill's numeric settings, plus a lookup that returns Bounds for a row, column and
 * level.
 */
package com.renvovio.brand.cache;

import com.renvovio.common.util.geom.Bounds;

public interface SkillData {
    short getMaxValue();

    short getMinValue();

    byte getFlags();

    short getChance();

    int getId();

    byte getCategory();

    short getDuration();

    short getKind();

    Bounds getLevelTable(short row, short column, short level);

    short getStep();

    short getDecay();
}
