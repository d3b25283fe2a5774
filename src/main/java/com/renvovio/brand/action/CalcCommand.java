/*
 * Recomputes one derived property of the target, using one of two fixed formulas chosen by a mode
 * byte, and passes the result to changeProperty.
 */
package com.renvovio.brand.action;

import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.NodeAction;
import com.renvovio.core.io.Executable;
import java.io.DataInputStream;

public class CalcCommand extends NodeAction implements Executable {

    private byte calcMode;

    @Override
    public final void readFrom(DataInputStream stream) throws Exception {
        targetId = stream.readShort();
        calcMode = stream.readByte();

    }

    @Override
    protected final void visit(SpriteActor source, SpriteActor target) {

        // Any mode other than 0 or 1 leaves the target unchanged.
        switch (calcMode) {
            case 0:
                // Scales properties[1] by properties[26] and then by properties[37], each as parts
                // of 10000. For example, 2000 * 5000 / 10000 = 1000, then 1000 * (500 + 10000) /
                // 10000 = 1050, which goes to property 0.
                long muti0 = (long) (target.properties[1] * target.properties[26] / 10000)
                        * (target.properties[37] + 10000) / 10000L;
                // The boolean argument is true only when the result is positive.
                target.changeProperty(0, (int) muti0, muti0 > 0L, target.baseInfo[27]);
                break;
            case 1:
                // Applies the same formula to properties 3, 27 and 38 and writes the result to
                // property 2.
                long muti1 = (long) (target.properties[3] * target.properties[27] / 10000)
                        * (target.properties[38] + 10000) / 10000L;
                target.changeProperty(2, (int) muti1, muti1 > 0L, target.baseInfo[27]);

                break;
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
