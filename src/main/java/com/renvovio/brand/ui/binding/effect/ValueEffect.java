/*
 * Base for effects that read one game number and push it to a control: subclasses implement apply,
 * use resolveValue to read the current number and getTarget for the control to update.
 */
package com.renvovio.brand.ui.binding.effect;

import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.Mlql.item.GameData;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.G3H.control.Control;

public abstract class ValueEffect {
    private Control target;
    private GameData gameData;

    public ValueEffect(Control target) {
        this.target = target;
        // GameData is fetched once here, so resolveValue uses the instance that was current at
        // construction.
        this.gameData = GameBridge.getInstance().getGameDataAddin();
    }

    public final Control getTarget() {
        return this.target;
    }

    // Reads the value selected by the attribute kind: actor attributes, system variables, tasks or goods counts.
    protected final int resolveValue(SpriteActor actor, byte attr, int value) {
        int result;
        switch (attr) {
            // These kinds read from the actor, so actor must be non-null for them. Kind 7 always
            // yields 0, and unknown kinds yield -1.
            case 0:
            case 1:
            case 2:
            case 5:
            case 8:
                result = actor.getStatValue(attr, value);
                break;
            case 3:
                result = this.gameData.getSystemVariate(value).getValue();
                break;
            case 4:
                result = this.gameData.getTask(value).getValue();
                break;
            case 6:
                result = this.gameData.getGoods(value).getCount();
                break;
            case 7:
                result = 0;
                break;
            default:
                new Exception();
                result = -1;
        }

        return result;
    }

    public abstract void apply(SpriteActor actor, byte attr, int value);
}
