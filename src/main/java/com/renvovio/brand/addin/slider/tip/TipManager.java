/*
 * Collects timed text overlays in one list, and every add, clear and draw locks that list, so tips
 * may be added from another thread while draw walks it. showTip wraps the text with the default
 * font at the requested size, works out the background width and appends a Tip with a LIFETIME
 * countdown. draw renders each Tip, counts it down and removes it at zero. clear and dispose empty
 * the list.
 */
package com.renvovio.brand.addin.slider.tip;

import com.renvovio.G3H.control.ActionProvider;
import com.renvovio.G3H.control.ItemState;
import com.renvovio.black.platform.FontAsset;
import com.renvovio.black.platform.FontBatch;
import com.renvovio.black.platform.TextFont;
import com.renvovio.brand.famg.GameBridge;

import java.util.ArrayList;

/**
 * The tips overlay: short texts that scripts (GameEngine.showTips) and the event command
 * TextRenderCommand show over every form, where and how the caller asks. The UI draws it once per
 * frame after the forms. The callers give no lifetime: a tip lasts LIFETIME frames, and a load
 * clears every tip (clear()).
 */
public final class TipManager {

	/** The frames a tip stays on screen: two seconds at the engine's 60 frames a second. */
	static final int LIFETIME = 120;

	private static TipManager instance;

	private final ArrayList<Tip> tips = new ArrayList<Tip>();

	public static synchronized TipManager getInstance() {
		if (instance == null) {
			instance = new TipManager();
		}
		return instance;
	}

	/**
	 * The short form: one line at x, in the middle of the screen's height.
	 */
	public final void showTip(String text, byte align, int style, int color, int shadowColor,
			int bgColor, int x, ActionProvider image, int imageOffset) {
		// Passes width 0 (no wrapping), y -1 (vertical middle), line spacing 0 and no outline.
		showTip(text, align, style, color, shadowColor, bgColor, 0, x, -1, -1, 0, 0, image, imageOffset);
	}

	/**
	 * Shows text at (x, y), y -1 being the middle of the screen's height, wrapped at width when it
	 * is positive, lines lineSpacing pixels apart. align places each line on x as the renderer's
	 * anchors do (1 centred, 8 to the right, otherwise from x); style is the font size. The text
	 * is drawn in color, outlined in shadowColor when isOutline is non-zero (else shadowed by it),
	 * over bgColor when that has alpha. The image's animation plays imageOffset pixels right of x.
	 * The slot after x, which the callers fill with -1, is not drawn.
	 */
	public final void showTip(String text, byte align, int style, int color, int shadowColor,
			int bgColor, int width, int x, int unused, int y, int lineSpacing, int isOutline,
			ActionProvider image, int imageOffset) {
		// Null text is dropped before wrap, whose split would throw on it.
		if (text == null) {
			return;
		}
		Tip tip = new Tip();
		TextFont font = FontAsset.getDefaultFont();
		// Size and scale are set before measuring, and Tip.draw sets them again before drawing, so
		// the measured widths match what is drawn.
		font.setSize(style);
		font.setScale(1.0F, 1.0F);
		tip.lines = wrap(text, font, width);
		// Without a width, the background spans the widest line.
		tip.width = width;
		if (width <= 0) {
			for (String line : tip.lines) {
				tip.width = Math.max(tip.width, font.measureWidth(line));
			}
		}
		tip.align = align;
		tip.style = style;
		tip.color = color;
		tip.shadowColor = shadowColor;
		tip.bgColor = bgColor;
		tip.x = x;
		tip.y = y;
		tip.lineSpacing = lineSpacing;
		tip.outline = isOutline != 0;
		tip.image = image;
		// Each tip gets its own ItemState, built from the image's sequence, which its createAction
		// calls then use.
		tip.imageState = image != null ? new ItemState(image.getSequence()) : null;
		tip.imageOffset = imageOffset;
		tip.framesLeft = LIFETIME;
		synchronized (tips) {
			tips.add(tip);
		}
	}

	/** The text's lines: its own line breaks, then breaks at a space (or a character) within width. */
	private static ArrayList<String> wrap(String text, TextFont font, int width) {
		ArrayList<String> lines = new ArrayList<String>();
		// The -1 limit keeps trailing empty strings, so "a\n" gives two lines, the second one
		// empty.
		for (String line : text.split("\n", -1)) {
			// A line is cut only when a width is set, the line has at least two characters and it
			// measures wider than width; a single character wider than width stays as it is.
			while (width > 0 && line.length() > 1 && font.measureWidth(line) > width) {
				int end = line.length() - 1;
				// Shortens the prefix one character at a time down to length 1, so every pass
				// removes at least one character and the loop ends.
				while (end > 1 && font.measureWidth(line.substring(0, end)) > width) {
					end--;
				}
				// Prefers the last space at or before end so words stay whole. Example: "hello
				// world" where only "hello wor" fits gives end 9, then space 5, so the lines are
				// "hello" and "world".
				int space = line.lastIndexOf(' ', end);
				if (space > 0) {
					end = space;
				}
				lines.add(line.substring(0, end));
				// trim drops the space the cut landed on and any other spaces at either end.
				line = line.substring(end).trim();
			}
			lines.add(line);
		}
		return lines;
	}

	public final void clear() {
		synchronized (tips) {
			tips.clear();
		}
	}

	/**
	 * Draws every live tip, oldest first, and drops the ones whose frames are used up.
	 */
	public final void draw(FontBatch g) {
		synchronized (tips) {
			for (int i = 0; i < tips.size(); i++) {
				Tip tip = tips.get(i);
				tip.draw(g);
				// The countdown runs after drawing, so a tip is drawn exactly LIFETIME times; i--
				// keeps the index on the element that slides into the freed slot.
				if (--tip.framesLeft <= 0) {
					tips.remove(i--);
				}
			}
		}
	}

	public final void dispose() {
		clear();
	}

	private static final class Tip {
		ArrayList<String> lines;
		int width;
		byte align;
		int style;
		int color;
		int shadowColor;
		int bgColor;
		int x;
		int y;
		int lineSpacing;
		boolean outline;
		ActionProvider image;
		ItemState imageState;
		int imageOffset;
		int framesLeft;

		void draw(FontBatch g) {
			TextFont font = FontAsset.getDefaultFont();
			font.setSize(style);
			font.setScale(1.0F, 1.0F);
			g.setFontData(font);
			// Any negative y puts the first line's top at half the virtual height, not the centre
			// of the whole block.
			int top = y >= 0 ? y : GameBridge.getInstance().getVirtualHeight() >> 1;
			// Keeps only bits 1 and 8 of align and always sets 16; for example align 9 and align
			// 13 both give 25.
			int anchor = 16 | (align & 9);
			int step = font.getLineHeight() + lineSpacing;
			// The background needs a non-zero top byte; >>> keeps the shift unsigned, so ARGB
			// values with the high bit set still test correctly.
			if ((bgColor >>> 24) != 0) {
				// The box's left edge follows the text anchor: width 100 centred on x 200 starts
				// at 150, and right-aligned it starts at 100.
				int left = (align & 1) != 0 ? x - (width >> 1) : (align & 8) != 0 ? x - width : x;
				// No gap follows the last line, so 3 lines of height 20 with spacing 4 give step
				// 24 and height 72 - 4 = 68.
				g.drawQuadColor(left, top, width, step * lines.size() - lineSpacing, bgColor);
			}
			for (int i = 0; i < lines.size(); i++) {
				String line = lines.get(i);
				int lineY = top + i * step;
				if (outline) {
					g.drawTextAligned(line, x, lineY, anchor, shadowColor, color);
				} else {
					// The shadow is drawn one pixel down and right, and first, so the main text
					// covers it; it is skipped when it has no alpha.
					if ((shadowColor >>> 24) != 0) {
						g.setColor(shadowColor);
						g.drawText(line, x + 1, lineY + 1, anchor);
					}
					g.setColor(color);
					g.drawText(line, x, lineY, anchor);
				}
			}
			if (image != null) {
				// The image is drawn level with the top of the block at unit scale.
				image.createAction(g, imageState, x + imageOffset, top, 1.0F, 1.0F);
			}
		}
	}
}
