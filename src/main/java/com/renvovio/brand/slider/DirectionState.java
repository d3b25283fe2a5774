/*
 * Keeps the latest direction code, the code it replaced and an analog amount, all starting at -1.
 * setDirection moves the old code into preDirection only when the code changes, so repeating a
 * code keeps the earlier pair.
 */
package com.renvovio.brand.slider;

import com.renvovio.G3H.control.Token;

public final class DirectionState extends Token {

    // 当前方向
    private byte direction = -1;
    // 之前的方向
    private byte preDirection = -1;
    // -1 表示未设置
    private double amount = -1.0;

    public final boolean isIdle() {
        // Both must still be -1, so a set direction with no amount is not idle.
        return amount == -1.0 && direction == -1;
    }

    public final byte getDirection() {
        return this.direction;
    }

    public final byte getPreDirection() {
        return this.preDirection;
    }

    public final double getAmount() {
        return this.amount;
    }

    public final boolean setDirection(byte direction) {
        // 方向发生变化后，记录变化前的方向
        if (this.direction != direction) {
            this.preDirection = this.direction;
            this.direction = direction;
            return true;
        }
        return false;
    }

    public final boolean setAmount(double amount) {
        this.amount = amount;
        return true;
    }
}
