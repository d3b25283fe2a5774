package com.renvovio.brand.condition;

import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.Condition;

import java.io.DataInputStream;

/**
 * Passes only when inRange equals the inverted flag, so with inverted false it passes for angles
 * outside the bounds.
 */
public class AngleRangeCondition extends Condition {

    private short[] angleBounds;
    private boolean inverted;

    public AngleRangeCondition() {
        angleBounds = new short[2];
    }

    /**
     * Resets the condition by delegating to the parent implementation.
     */
    @Override
    public final void reset(SpriteActor actor) {
        super.reset(actor);
    }

    /**
     * Reads the condition's parameters from the input stream.
     *
     * @throws Exception if deserialization fails.
     */
    @Override
    public final void readFrom(DataInputStream reader) throws Exception {
        // Reads exactly two shorts, the range start and then its end.
        int i = 0;
        while (i < angleBounds.length) {
            angleBounds[i] = reader.readShort();
            i++;
        }
        inverted = reader.readBoolean();
    }

    /**
     * Checks if the current angle lies within the defined range, applying the inverted flag.
     *
     * @return true if the angle condition is satisfied, false otherwise.
     */
    @Override
    public final boolean check(SpriteActor actor) {
        boolean result = true;
        short angle = GameBridge.getInstance().getAngleDegrees();
        boolean inRange;
        // Half-open range: for bounds 90 and 180, angles 90 and 179 are in range and 180 is not.
        if (angleBounds[0] < angleBounds[1]) {
            inRange = (angle >= angleBounds[0] && angle < angleBounds[1]);
            if (inverted != inRange) {
                result = false;
            }
        } else {
            // For bounds 300 and 30, angles 300..359 and 0..29 are in range; angles of 360 or more
            // and negative angles never are.
            if (angleBounds[0] > angleBounds[1]) {
                // range wraps around 360 degrees
                inRange = (angle >= angleBounds[0] && angle < 360) || (angle >= 0 && angle < angleBounds[1]);
                if (inverted != inRange) {
                    result = false;
                }
            } else {
                // Equal bounds match one exact angle, not the whole circle.
                inRange = (angle == angleBounds[0]);
                if (inverted != inRange) {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Cleans up resources held by this condition.
     */
    @Override
    public final void dispose() {
        super.dispose();
        // After dispose, both check and readFrom throw NullPointerException because the bounds
        // array is gone.
        angleBounds = null;
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
