/*
 * Fades a screen effect from one level to another over a set number of updates, then makes scene 1
 * current.
 */
package com.renvovio.brand.textdialog;

import com.renvovio.brand.animation.effects.EffectScreen;
import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.famg.GameEngine;

public class FadeAnimator extends BasePanel
{
    private byte mode;
    private int posX;
    private int posY;
    private float current;
    private byte  end;
    private float step;

    public final void configure(int xStart, int yStart, byte from, byte to, short steps, byte mode)
    {
        posX = xStart; posY = yStart; this.mode = mode;
        current=from; end= to;
        // Even increment per update: going from 0 to 200 in 50 steps gives 4.0, so current reaches
        // 200 after 50 updates.
        step =(float)(end-from)/steps;
    }

    @Override
    public final void update()
    {
        GameEngine engine = GameBridge.getInstance();
        // The sign of step picks the finish test, which runs before stepping, so the end level is
        // drawn once before the scene switch.
        if(step >0){if(current >=end){engine.setCurrentScene(1);return;}}
        else if(current<=end){engine.setCurrentScene(1);return;}
        current+= step;
        EffectScreen effects = engine.getPaintController();
        // Mode 0 pulses and mode 1 flashes at the current level; any other mode only advances the
        // value.
        switch(mode)
        {
            case 0:effects.pulse(posX, posY, current);break;
            case 1:effects.flash(posX, posY, current);
        }
        host.activateObjects();
    }
}
