/*
 * Pools TypewriterText effects. addEffect starts one, reusing an idle instance when there is one.
 * drawAll draws each active effect and moves finished ones to the idle list, and recycleAll moves
 * all of them there at once. Both lists are created on the first non-null addEffect, so draw and
 * recycle do nothing before that. dispose disposes every effect and drops both lists.
 */
package com.renvovio.brand.effect;

import com.renvovio.black.platform.FontBatch;
import com.renvovio.core.lifecycle.AdContract;

import java.util.ArrayList;
import java.util.List;

public final class TextEffectList implements AdContract {
	private List<TypewriterText> idleItems;
	private List<TypewriterText> activeItems;

	/* 推入字体效果 */
	public final void addEffect(int i, int i1, String s, long l, long l1, byte byte0, byte byte1, short word0, short word1, short word2, short word3) {
		if (s != null) {
			if (activeItems == null)
				activeItems = new ArrayList<>();
			if (idleItems == null)
				idleItems = new ArrayList<>();
			// A reused effect is fully reinitialised by reset; one that resets to inactive still
			// joins the active list and leaves it on the next drawAll.
			if (idleItems.size() > 0) {
				TypewriterText effect = idleItems.get(0);
				effect.reset(i, i1, s, l, l1, byte0, byte1, word0, word1, word2, word3);
				idleItems.remove(0);
				activeItems.add(effect);
			} else
				activeItems.add(new TypewriterText(i, i1, s, l, l1, byte0, byte1, word0, word1, word2, word3));
		}
	}

	/* 回收 */
	public final void recycleAll() {
		if (idleItems != null && activeItems != null) {
			for (TypewriterText textEffect : activeItems)
				idleItems.add(textEffect);
			activeItems.clear();
		}
	}

	public final void drawAll(FontBatch fontEngine, int i, int i1) {
		if (activeItems != null)
			for (int j = activeItems.size() - 1; j >= 0; j--) {
				TypewriterText textEffect = activeItems.get(j);
				textEffect.draw(fontEngine, i, i1);
				if (!textEffect.isActive()) {
					activeItems.remove(j);
					idleItems.add(textEffect);
				}
			}
	}

	@Override
	public final void dispose() {
		if (activeItems != null) {
			for (TypewriterText textEffect : activeItems)
				textEffect.dispose();
			activeItems.clear();
			activeItems = null;
		}
		if (idleItems != null) {
			for (TypewriterText textEffect : idleItems)
				textEffect.dispose();
			idleItems.clear();
			idleItems = null;
		}
	}
}
