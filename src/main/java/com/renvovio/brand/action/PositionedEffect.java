/*
 * Draws a screen effect at the target actor's screen position plus an offset, with an alpha value
 * read from the target's customData. alphaMode selects pulse (0) or flash (1), and a sentinel
 * alpha turns the matching overlay off.
 */
package com.renvovio.brand.action;

import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.animation.effects.EffectScreen;
import com.renvovio.brand.script.NodeAction;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.core.io.Executable;
import java.io.DataInputStream;

public class PositionedEffect extends NodeAction implements Executable {

    private byte alphaMode;
    private short offsetX;
    private short offsetY;
    private short slot;
    /**
     * The renderer is taken once, at construction, so GameBridge must already provide the paint
     * controller when this action is created.
     */
    private EffectScreen renderer = GameBridge.getInstance().getPaintController();

    @Override
    public final void readFrom(DataInputStream dis) throws Exception {
        this.targetId = dis.readShort();
        this.slot = dis.readShort();
        this.offsetX = dis.readShort();
        this.offsetY = dis.readShort();
        this.alphaMode = dis.readByte();
    }

    @Override
    protected final void visit(SpriteActor self, SpriteActor target) {
        int baseX = target.getScreenX();
        int effectX = this.offsetX + baseX;
        int baseY = target.getScreenY();
        int effectY = this.offsetY + baseY;
        // The stored value is read as a percentage. For example, 50 gives alpha 0.5, and -100
        // gives exactly -1.0, the value that turns the effect off.
        float alpha = target.customData[this.slot] / 100.0f;
        boolean enabled = alpha != -1.0f;

        switch (this.alphaMode) {
            case 0: {
                if (enabled) {
                    this.renderer.pulse(effectX, effectY, alpha);
                } else if (this.renderer.vignette != null) {
                    this.renderer.vignette.setActive(false);
                }
                break;
            }
            case 1: {
                if (enabled) {
                    this.renderer.flash(effectX, effectY, alpha);
                } else if (this.renderer.glow != null) {
                    this.renderer.glow.setActive(false);
                }
                break;
            }
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
