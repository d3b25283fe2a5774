/*
 * Turns a numeric condition id into a boolean for a script context that must be a SpriteActor. Ids
 * 0 and 5 test whether ObjectWorld.isInActiveRange holds for that actor, id 1 adds a key test, id
 * 4 is always true and every other id is false.
 */
package com.renvovio.brand.condition.check;

import com.renvovio.brand.Mlql.script.ScriptChecker;
import com.renvovio.brand.Mlql.script.ScriptContext;
import com.renvovio.brand.scene.ObjectWorld;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.input.KeyManager;

public final class ConditionDispatcher implements ScriptChecker {

    @Override
    public final boolean check(int conditionId, ScriptContext ctx) {
        // The cast runs before the switch, so a context that is not a SpriteActor throws
        // ClassCastException even for ids 4 and unknown ids that never use the actor.
        SpriteActor actor = (SpriteActor) ctx;
        boolean result;
        switch (conditionId) {
            case 0:
                result = ObjectWorld.isInActiveRange(actor);
                break;
            case 1:
                // The key test runs first, so the range check is only reached when
                // KeyManager.anyDown reports the mask.
                result = KeyManager.anyDown(0x10000)
                        && ObjectWorld.isInActiveRange(actor);
                break;
            case 4:
                result = true;
                break;
            case 5:
                // Exact negation of case 0, so for a given actor exactly one of ids 0 and 5 is
                // true.
                result = !ObjectWorld.isInActiveRange(actor);
                break;
            default: // unknown condition
                result = false;
                break;
        }
        return result;
    }
}
