/*
 * On-screen joystick widget. init registers a mouse listener for down, generic and drag events.
 * The static updateHandle clamps a touch point to the base circle, stores it as the handle
 * position and turns the offset from the base centre into a direction code or an angle, depending
 * on mode. A changed result is fired with the shared DirectionState under DIRECTION_KEY, where
 * init adds a key-direction listener and addDirectionChanged adds named ones. readBaseProperties
 * loads the mode, six key codes and the radius, places the base and calls init, which must run
 * before any update or draw.
 */
package com.renvovio.brand.slider;

import com.renvovio.ui.core.Handler;
import com.renvovio.black.platform.FontBatch;
import com.renvovio.brand.input.KeyManager;
import com.renvovio.brand.animation.sprite.Frame;
import com.renvovio.brand.animation.sprite.SpriteAnimation;
import com.renvovio.brand.animation.sprite.BaseElement;

import java.io.DataInputStream;

public final class Scroller
        extends BaseWidget {

    //钩子
    static final Object DIRECTION_KEY = new Object();
    /**
     * Centre of the base circle; clearMovePoints resets it.
     */
    short originX;
    short originY;
    /**
     * Handle position after clamping; it equals the origin after a release.
     */
    short currentX;
    short currentY;
    /**
     * These six are filled by readBaseProperties through KeyManager.toKeyCode.
     */
    int stepSize;
    int leftBound;
    int topBound;
    int rightBound;
    int bottomBound;
    /**
     * Half the stored size value; together with half the handle skin width it bounds how far the
     * handle moves.
     */
    short radius;
    int gap;
    /**
     * Chooses what updateHandle produces and when drawFrames draws; see the switches.
     */
    byte mode;
    /**
     * Single shared state object whose setters report whether the value changed, which decides
     * whether listeners are notified.
     */
    DirectionState gestureState;

    //根据触点更新摇杆位置；松开时复位。方向改变后通知监听器
    static void updateHandle(Scroller scroller, int x, int y, boolean released) {
        short centerX = scroller.originX;
        short centerY = scroller.originY;
        // Half the handle skin width: the first part of a Frame, or else the width of a
        // SpriteAnimation, shifted right by one.
        BaseElement skin = scroller.getIdleFrame();
        int halfWidth = skin instanceof Frame
                ? ((Frame) skin).getParts()[0].getWidth() >> 1
                : ((SpriteAnimation) skin).getWidth() >> 1;
        // The handle centre may move at most radius minus that half width, so radius 50 with a
        // 20-wide skin allows 40.
        int maxDistance = scroller.radius - halfWidth;
        int dx = x - centerX;
        int dy = y - centerY;
        int absX = Math.abs(dx);
        int absY = Math.abs(dy);
        boolean toRight = false;
        boolean toBottom = false;
        // Quadrant flags come from the signs of dx and dy; a zero offset goes to the first branch
        // that accepts it, so (0, 0) counts as left and top, and (0, 5) as right and bottom.
        if (dx <= 0 && dy <= 0) {
            toRight = false;
            toBottom = false;
        } else if (dx >= 0 && dy <= 0) {
            toRight = true;
            toBottom = false;
        } else if (dx >= 0 && dy >= 0) {
            toRight = true;
            toBottom = true;
        } else if (dx <= 0 && dy >= 0) {
            toRight = false;
            toBottom = true;
        }

        //超出范围时限制在圆内
        int distance = (int) Math.sqrt(absX * absX + absY * absY);
        // Scaling keeps the direction: with limit 40 and offset (30, 40), distance 50 becomes (24,
        // 32), applied on the side the quadrant flags give.
        if (distance > maxDistance) {
            int limitX = absX * maxDistance / distance;
            int limitY = maxDistance * absY / distance;
            if (toRight) {
                x = limitX + centerX;
            } else {
                x = centerX - limitX;
            }
            if (toBottom) {
                y = limitY + centerY;
            } else {
                y = centerY - limitY;
            }
        }

        boolean changed = false;
        // A release recentres the handle through clearMovePoints and sets the idle value:
        // direction -1 for the direction modes and amount -1.0 for modes 4 and 9; unknown modes
        // report no change.
        if (released) {
            scroller.clearMovePoints();
            switch (scroller.mode) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 5:
                case 6:
                case 7:
                case 8:
                    changed = scroller.gestureState.setDirection((byte) -1);
                    break;
                case 4:
                case 9:
                    changed = scroller.gestureState.setAmount(-1.0);
                    break;
                default:
                    changed = false;
                    break;
            }
        } else {
            // Only a held touch moves the stored handle, and the stored point is the clamped one.
            scroller.currentX = (short) x;
            scroller.currentY = (short) y;
            switch (scroller.mode) {
                //四方向
                case 0:
                case 1:
                case 2:
                case 5:
                case 6:
                case 7:
                    // The larger of |dx| and |dy| picks the axis, and a tie goes to the horizontal
                    // code; the vertical code is 0 in the upper quadrants and 1 in the lower, the
                    // horizontal code is 2 on the left and 3 on the right, so (-3, -5) gives 0.
                    if (!toRight && !toBottom) {
                        changed = absX < absY ? scroller.gestureState.setDirection((byte) 0)
                                : scroller.gestureState.setDirection((byte) 2);
                    } else if (toRight && !toBottom) {
                        changed = absX < absY ? scroller.gestureState.setDirection((byte) 0)
                                : scroller.gestureState.setDirection((byte) 3);
                    } else if (toRight && toBottom) {
                        changed = absX < absY ? scroller.gestureState.setDirection((byte) 1)
                                : scroller.gestureState.setDirection((byte) 3);
                    } else if (!toRight && toBottom) {
                        changed = absX < absY ? scroller.gestureState.setDirection((byte) 1)
                                : scroller.gestureState.setDirection((byte) 2);
                    }
                    break;
                //八方向
                case 3:
                case 8:
                    // Each quadrant divides one offset by the other. Below 0.414 gives the code of
                    // the denominator's axis, 0.414 to 2.414 inclusive gives the diagonal (9 upper
                    // left, 11 upper right, 12 lower right, 10 lower left), and above that gives
                    // the numerator's axis. A zero divisor is tested first and gives the axis code
                    // directly, so (-4, -4) has ratio 1 and gives 9, while (0, 0) gives 2.
                    if (!toRight && !toBottom) {
                        if (absY == 0) {
                            changed = scroller.gestureState.setDirection((byte) 2);
                        } else {
                            float ratio = (float) absX / absY;
                            changed = ratio < 0.414F ? scroller.gestureState.setDirection((byte) 0)
                                    : ratio >= 0.414F && ratio <= 2.414F ? scroller.gestureState.setDirection((byte) 9)
                                    : scroller.gestureState.setDirection((byte) 2);
                        }
                    } else if (toRight && !toBottom) {
                        if (absX == 0) {
                            changed = scroller.gestureState.setDirection((byte) 0);
                        } else {
                            float ratio = (float) absY / absX;
                            changed = ratio < 0.414F ? scroller.gestureState.setDirection((byte) 3)
                                    : ratio >= 0.414F && ratio <= 2.414F ? scroller.gestureState.setDirection((byte) 11)
                                    : scroller.gestureState.setDirection((byte) 0);
                        }
                    } else if (toRight && toBottom) {
                        if (absY == 0) {
                            changed = scroller.gestureState.setDirection((byte) 3);
                        } else {
                            float ratio = (float) absX / absY;
                            changed = ratio < 0.414F ? scroller.gestureState.setDirection((byte) 1)
                                    : ratio >= 0.414F && ratio <= 2.414F ? scroller.gestureState.setDirection((byte) 12)
                                    : scroller.gestureState.setDirection((byte) 3);
                        }
                    } else if (!toRight && toBottom) {
                        if (absX == 0) {
                            changed = scroller.gestureState.setDirection((byte) 1);
                        } else {
                            float ratio = (float) absY / absX;
                            changed = ratio < 0.414F ? scroller.gestureState.setDirection((byte) 2)
                                    : ratio >= 0.414F && ratio <= 2.414F ? scroller.gestureState.setDirection((byte) 10)
                                    : scroller.gestureState.setDirection((byte) 1);
                        }
                    }
                    break;
                //角度
                case 4:
                case 9: {
                    // atan2 returns a value in (-π, π]; negatives get 2π added so the amount lies
                    // in [0, 2π), and offset (0, -10) yields 3π/2.
                    double angle = Math.atan2(dy, dx);
                    double value = angle < 0.0 ? angle + 2 * Math.PI : angle;
                    changed = scroller.gestureState.setAmount(value);
                    break;
                }
                default:
                    break;
            }
        }
        // Handlers under DIRECTION_KEY, including the key-direction listener from init and any
        // named DirectionListener, run only when the state actually changed.
        if (changed) {
            DirectionState state = scroller.gestureState;
            scroller.superSetListener(DIRECTION_KEY, state);
        }
    }

    /**
     * True only for modes 1 and 6; the next test is true only for modes 0 and 5.
     */
    static boolean isKeyOnlyMode(Scroller scroller) {
        return scroller.mode == 1 || scroller.mode == 6;
    }

    static boolean isFourWayMode(Scroller scroller) {
        return scroller.mode == 0 || scroller.mode == 5;
    }

    private void addDirectionHandler(DirectionListener m) {
        super.getEventHandlers().addHandler(DIRECTION_KEY, m);
    }

    /**
     * Creates a fresh gestureState, then registers the mouse listener for down, generic and drag
     * events and the key-direction listener under DIRECTION_KEY.
     */
    public final void init() {
        this.gestureState = new DirectionState();
        MouseListener listener = new MouseListener(this);
        KeyDirectionListener keyDirecListener = new KeyDirectionListener(this);
        addMouseDownHandler(listener);
        addHandler(listener);
        addMouseDragHandler(listener);
        addDirectionHandler(keyDirecListener);
    }

    /**
     * Puts the base centre at (radius, height - radius), for example (60, 140) for radius 60 and
     * height 200, and parks the handle on it; it reads getHeight, so the size must already be set.
     */
    final void clearMovePoints() {
        this.originX = this.radius;
        this.originY = (short) (getHeight() - this.radius);
        this.currentX = this.originX;
        this.currentY = this.originY;
    }

    @Override
    protected final void drawFrames(FontBatch fontBatch) {
        //模式5、6不绘制，模式7及以上在空闲时不绘制
        boolean flag2;
        // Modes up to 4 always draw and never read gestureState here.
        if ((this.mode > 4)
                && ((this.mode < 7) || (this.gestureState.isIdle()))) {
            flag2 = false;
        } else {
            flag2 = true;
        }
        boolean flag = flag2;
        if (flag) {
            // The base frame is drawn at the origin first and the state frame at the handle
            // position after it.
            setHalfSize(this.originX, this.originY);
            drawActiveFrame(fontBatch);
            setHalfSize(this.currentX, this.currentY);
            drawStateFrame(fontBatch);
        }
    }

    @Override
    protected final void readBaseProperties(DataInputStream dis)
            throws Exception {
        // Stream order after the base fields: the mode byte, six bytes mapped through
        // KeyManager.toKeyCode into the bound, step and gap fields, then a short halved into
        // radius, so a stored 120 gives 60.
        super.readBaseProperties(dis);
        this.mode = dis.readByte();

        this.leftBound = KeyManager.toKeyCode(dis.readByte());
        this.topBound = KeyManager.toKeyCode(dis.readByte());
        this.rightBound = KeyManager.toKeyCode(dis.readByte());
        this.bottomBound = KeyManager.toKeyCode(dis.readByte());
        this.stepSize = KeyManager.toKeyCode(dis.readByte());
        this.gap = KeyManager.toKeyCode(dis.readByte());

        this.radius = (short) (dis.readShort() >> 1);
        // clearMovePoints needs the radius just read and the height from the base read, and init
        // follows so gestureState exists before any event or draw.
        clearMovePoints();
        init();
    }

    //钩子进来
    public final void addDirectionChanged(String methodName) {
        // Named handlers are cached: the first request asks FormManager.newCheckBox for one, later
        // requests reuse it, and it is then registered as a DirectionListener.
        Handler xf = cache.get(methodName);
        if (xf == null) {
            xf = FormManager.getInstance().newCheckBox(methodName);
            cache.put(methodName, xf);
        }
        addDirectionHandler((DirectionListener) xf);
    }

    public final void removeDirectionChanged(String key) {
        // Takes the handler out of the cache and unregisters it only if one was cached under that
        // key.
        Handler xf = cache.remove(key);
        DirectionListener m = (DirectionListener) xf;
        if (m != null) {
            super.getEventHandlers().removeHandler(DIRECTION_KEY, m);
        }
    }

    @Override
    public final boolean isContainer() {
        return false;
    }

    /**
     * Lets the static updateHandle fire hooks through the inherited matches; updateHandle ignores
     * the boolean result.
     */
    private boolean superSetListener(Object key, Object value) {
        return super.matches(key, value);
    }
}
