/*
 * Adds a text tip to an actor found by reference id, or to each of the owner's items when that
 * actor is a NoOpEffect. reset caches the reference in the inherited target field. execute maps it
 * through getReplaceActor, looks up the text once, and gives every recipient the same colours,
 * alignment, style, offsets and size.
 */
package com.renvovio.brand.action;

import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.cache.NoOpEffect;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.Action;
import java.io.DataInputStream;
import java.util.List;

public class TipsTextCommand extends Action {
    private short tipsHeight;
    private int tipsColor;
    private byte tipsAlign;
    private short refIndex;
    private byte tipsStyle;
    private short tipsWidth;
    private short offsetY;
    private short offsetX;
    private int textKey;
    private int tipsBgColor;

    @Override
    public final void readFrom(DataInputStream stream) throws Exception {
        refIndex = stream.readShort();
        textKey = stream.readInt();
        tipsAlign = stream.readByte();
        tipsStyle = stream.readByte();
        tipsColor = stream.readInt();
        tipsBgColor = stream.readInt();
        offsetX = stream.readShort();
        offsetY = stream.readShort();
        tipsWidth = stream.readShort();
        tipsHeight = stream.readShort();
    }

    @Override
    public final void reset(SpriteActor owner) {
        super.reset(owner);
        // When this lookup returns null, execute uses the owner itself.
        this.target = this.findChildById(owner, this.refIndex);
    }

    @Override
    public final int execute(SpriteActor owner) {
        SpriteActor actor = owner;
        if (target != null) {
            actor = owner.getReplaceActor(target);
        }

        String text = GameBridge.getInstance().getText(this.textKey);
        // A NoOpEffect stands for a group, so the tip goes to each of the owner's items instead of
        // to the effect.
        if (actor instanceof NoOpEffect) {
            List<SpriteActor> actorList = owner.getItems();

            // getItems is fetched once but itemCount is read again on each pass, so the list must
            // hold at least that many items.
            for (int i = 0; i < owner.itemCount(); ++i) {
                this.addTipsText(actorList.get(i), text);
            }
        } else {
            this.addTipsText(actor, text);
        }
        return 0;
    }

    private void addTipsText(SpriteActor actor, String text) {
        // The argument order differs from the read order, with the colours passed before align and
        // style.
        actor.addTipsText(text, this.tipsColor, this.tipsBgColor, this.tipsAlign, this.tipsStyle, this.offsetX, this.offsetY, this.tipsWidth, this.tipsHeight);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
