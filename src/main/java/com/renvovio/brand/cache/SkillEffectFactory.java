/*
 * Adds to ActionProvider a method that builds an animation Frame for an item state on a font
 * batch, from a grid size, hue, saturation and a contrast switch.
 */
package com.renvovio.brand.cache;

import com.renvovio.G3H.control.ActionProvider;
import com.renvovio.G3H.control.ItemState;
import com.renvovio.black.platform.FontBatch;
import com.renvovio.brand.animation.sprite.Frame;

public interface SkillEffectFactory extends ActionProvider {
   Frame create(FontBatch batch, ItemState effectId, int gridW, int gridH, float hue, float saturation, boolean contrast);
}
