/*
 * Mutable mouse state: position, event type, drag deltas and a client-area flag. Position and type
 * are -1 until first set, and each getter returns the last written value.
 */
package com.renvovio.G3H.control;

/**
 * 鼠标事件信息，记录鼠标位置、类型及移动偏移量。
 */
public class MouseInfo {

    /** 鼠标水平滑动距离 **/
    private int deltaX;
    /** 鼠标垂直滑动距离 **/
    private int deltaY;
    /** 鼠标X坐标 **/
    private int x = -1;
    /** 鼠标Y坐标 **/
    private int y = -1;
    /** 鼠标事件类型 **/
    private int mouseType = -1;
    /** 鼠标是否位于客户区内 **/
    private boolean inClient = false;

    /**
     * 更新鼠标位置。
     * @param x    鼠标X坐标
     * @param y    鼠标Y坐标
     */
    public final void setPosition(int x, int y) {
        // Leaves the type and deltas unchanged.
        this.x = x;
        this.y = y;
    }

    public final void setPositionAndType( int x, int y, int type ) {
        this.x = x;
        this.y = y;
        this.mouseType = type;
    }

    /**
     * 更新鼠标位置（滑动模式，携带偏移量）。
     * @param deltaX 水平偏移
     * @param deltaY 垂直偏移
     */
    public final void setPositionAndDelta(int x, int y, int deltaX, int deltaY) {
        // The type is set to 2 here. The deltas keep their values until this method runs again,
        // since no other setter changes them.
        setPositionAndType(x, y, 2);
        this.deltaX = deltaX;
        this.deltaY = deltaY;
    }

    public int getDeltaX() {
        return deltaX;
    }

    public int getDeltaY() {
        return deltaY;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getMouseType() {
        return mouseType;
    }

    public final void setMouseType(int type) {
        this.mouseType = type;
    }

    public boolean isInClient() {
        return inClient;
    }

    public final void setInClient( boolean flag ) {
        this.inClient = flag;
    }
}
