/*
 * Shows a tip whose text is looked up by key, styled by values read from the stream, and
 * optionally tied to an image actor. reset finds the image actor by id unless the id is -1.
 * execute maps that actor through the owner's replacement table and calls one of two showTip
 * overloads, depending on whether y and the line spacing are both non-negative. dispose drops the
 * cached reference.
 */
package com.renvovio.brand.action;

import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.Action;
import com.renvovio.brand.addin.slider.tip.TipManager;
import com.renvovio.core.io.Executable;
import java.io.DataInputStream;

public class TextRenderCommand extends Action implements Executable {
    private byte style;
    private int color;
    private byte isOutline;
    private short y;
    private SpriteActor imageRef;
    private int width;
    private short lineSpacing;
    private byte align;
    private int textKey;
    private int shadowColor;
    private int imageOffset;
    private short imageIndex;
    private int bgColor;
    private short x;

    @Override
    public final void readFrom(DataInputStream stream) throws Exception {
        // Read order: key, align, style, three colours, width, x, y, spacing, outline flag, image
        // index and image offset; imageOffset is read as a short into an int.
        textKey = stream.readInt();
        align = stream.readByte();
        style = stream.readByte();
        color = stream.readInt();
        shadowColor = stream.readInt();
        bgColor = stream.readInt();
        width = stream.readInt();

        x = stream.readShort();
        y = stream.readShort();
        lineSpacing = stream.readShort();

        isOutline = stream.readByte();
        imageIndex = stream.readShort();
        imageOffset = stream.readShort();
    }

    @Override
    public final void reset(SpriteActor current) {
        super.reset(current);
        // An index of -1 means no image, and imageRef then stays null.
        if (imageIndex != -1) {
            imageRef = findChildById(current, imageIndex);
        }
    }

    @Override
    public final int execute(SpriteActor owner) {
        // 引用对象未找到时退回到当前对象
        SpriteActor image = imageRef;
        // With imageIndex -1 the image stays null, because reset never set it.
        if (imageIndex != -1) {
            image = imageRef != null ? owner.getReplaceActor(imageRef) : owner;
        }

        String text = GameBridge.getInstance().getText(this.textKey);
        // A negative y or spacing selects the shorter overload, which omits width, y, spacing and
        // the outline flag; the full overload passes -1 between x and y.
        if (y >= 0 && lineSpacing >= 0) {
            TipManager.getInstance().showTip(text, align, style, color, shadowColor, bgColor, width, x, -1, y, lineSpacing, isOutline, image, imageOffset);
        } else {
            TipManager.getInstance().showTip(text, align, style, color, shadowColor, bgColor, x, image, imageOffset);
        }

        return 0;
    }

    @Override
    public final void dispose() {
        super.dispose();
        // After dispose, an execute without a new reset finds imageRef null and falls back to the
        // owner, as long as imageIndex is not -1.
        imageRef = null;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
