/*
 * Reads an enabled flag and, only when it is set, an amplitude and a duration. Executing turns the
 * effect's shaker on or off and, when it is on, applies both values.
 */
package com.renvovio.brand.event.action;

import com.renvovio.brand.Mlql.script.ScriptActionBase;
import com.renvovio.brand.Mlql.script.ScriptContext;
import java.io.DataInputStream;

/**
 * 震动动作 - 设置震动效果的开关及参数
 *
 */

public class ShakeAction extends ScriptActionBase {

    private float amplitude;
    private float shakeDuration;

    @Override
    public final byte execute(ScriptContext context) {
        // With no shaker, nothing happens and the action still returns 0.
        if (this.effect.shaker != null) {
            this.effect.shaker.setActive(this.enabled);

            // Turning the shaker off leaves its amplitude and duration untouched.
            if (this.enabled) {
                this.effect.shaker.setAmplitude(this.amplitude);
                this.effect.shaker.setDuration(this.shakeDuration);
            }
        }

        return 0;
    }

    @Override
    public final void read(DataInputStream stream) throws Exception {
        // The record has variable length: a disabled entry is just the boolean, with no floats
        // after it.
        this.enabled = stream.readBoolean();

        if (this.enabled) {
            this.amplitude = stream.readFloat();
            this.shakeDuration = stream.readFloat();
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
