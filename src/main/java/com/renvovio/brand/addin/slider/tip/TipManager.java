package com.renvovio.brand.addin.slider.tip;

import com.renvovio.G3H.control.ActionProvider;
import com.renvovio.black.platform.FontAsset;
import com.renvovio.black.platform.FontBatch;
import com.renvovio.black.platform.TextFont;
import com.renvovio.brand.famg.GameBridge;

import java.util.ArrayList;

/**
 * The tips overlay: short texts that scripts show over every form for a number of frames. The UI
 * draws it once per frame after the forms; a load clears it.
 */
public final class TipManager {

	private static TipManager instance;

	private final ArrayList<Tip> tips = new ArrayList<Tip>();

	public static synchronized TipManager getInstance() {
		if (instance == null) {
			instance = new TipManager();
		}
		return instance;
	}

	/**
	 * Shows text in font fontType at size fontSize with the given text, outline and background
	 * colours for frames draws, centred on the screen. The overlay draws only the text: the icon
	 * is not drawn.
	 */
	public final void showTip(String text, byte fontType, int fontSize, int textColor, int outlineColor,
			int backColor, int frames, ActionProvider icon, int iconAction) {
		showTip(text, fontType, fontSize, textColor, outlineColor, backColor, 0, frames, -1, -1, -1, -1,
				icon, iconAction);
	}

	/**
	 * As above, with a y position (-1 keeps the centre); the frame colour and the last three values
	 * are not drawn.
	 */
	public final void showTip(String text, byte fontType, int fontSize, int textColor, int outlineColor,
			int backColor, int frameColor, int frames, int y, int extra1, int extra2, int extra3,
			ActionProvider icon, int iconAction) {
		if (text == null) {
			return;
		}
		Tip tip = new Tip();
		tip.text = text;
		tip.fontType = fontType;
		tip.fontSize = fontSize;
		tip.textColor = textColor;
		tip.outlineColor = outlineColor;
		tip.backColor = backColor;
		tip.framesLeft = frames;
		tip.y = y;
		synchronized (tips) {
			tips.add(tip);
		}
	}

	public final void clear() {
		synchronized (tips) {
			tips.clear();
		}
	}

	/**
	 * Draws every live tip, newest lowest, and drops the ones whose frames are used up.
	 */
	public final void draw(FontBatch g) {
		synchronized (tips) {
			if (tips.isEmpty()) {
				return;
			}
			GameBridge engine = GameBridge.getInstance();
			int centerX = engine.getVirtualWidth() >> 1;
			int nextY = engine.getVirtualHeight() >> 1;
			for (int i = tips.size() - 1; i >= 0; i--) {
				Tip tip = tips.get(i);
				TextFont font = FontAsset.getFont(tip.fontType);
				font.setSize(tip.fontSize);
				font.setScale(1.0F, 1.0F);
				g.setFontData(font);
				int y = tip.y >= 0 ? tip.y : nextY;
				if ((tip.backColor >>> 24) != 0) {
					int h = tip.fontSize + 8;
					g.drawQuadColor(0, y - (h >> 1), engine.getVirtualWidth(), h, tip.backColor);
				}
				g.drawTextAligned(tip.text, centerX, y, 17, tip.textColor, tip.outlineColor);
				nextY -= tip.fontSize + 10;
				if (--tip.framesLeft <= 0) {
					tips.remove(i);
				}
			}
		}
	}

	public final void dispose() {
		clear();
	}

	private static final class Tip {
		String text;
		byte fontType;
		int fontSize;
		int textColor;
		int outlineColor;
		int backColor;
		int framesLeft;
		int y;
	}
}
