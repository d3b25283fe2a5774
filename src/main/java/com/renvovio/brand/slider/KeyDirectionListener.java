/*
 * Turns a DirectionState into input on the GameBridge singleton, according to the owning
 * Scroller's mode. In modes 4 and 9 it passes the amount on as an angle. In modes 0 to 3 and 5 to
 * 8 it releases the key for the previous direction code and then presses the key for the current
 * one. The key values come from the owner's fields and getters. Direction codes 0 to 3 and 9 to 12
 * map to eight keys, and any other code sends nothing for that step.
 */
package com.renvovio.brand.slider;

import com.renvovio.brand.famg.GameBridge;

final class KeyDirectionListener extends DirectionListener {

    final Scroller owner;

    KeyDirectionListener(Scroller owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void handleDirection(Object widget, DirectionState state) {
        // The bridge is looked up on every call, and the listener keeps no key state of its own.
        final GameBridge keyState = GameBridge.getInstance();
        // Modes 4 and 9 forward the analog amount and send no key events. Other modes outside 0
        // to 8 do nothing.
        switch (owner.mode) {
            case 4:
            case 9: {
                keyState.setAngleRadians(state.getAmount());
                return;
            }
            // 其余都是按键移动
            case 0:
            case 1:
            case 2:
            case 3:
            case 5:
            case 6:
            case 7:
            case 8: {
                final byte direction = state.getDirection();
                final byte preDirection = state.getPreDirection();
                // After any real change through setDirection the two codes differ, so the guard
                // only skips the release while both are still -1. A repeated call with the same
                // state releases and presses the same keys again.
                if (direction != preDirection) {
                    switch (preDirection) {
                        case 0: {
                            keyState.keyReleased(owner.getTabIndex());
                            break;
                        }
                        case 1: {
                            keyState.keyReleased(owner.getTabStop());
                            break;
                        }
                        case 2: {
                            keyState.keyReleased(owner.leftBound);
                            break;
                        }
                        case 3: {
                            keyState.keyReleased(owner.topBound);
                            break;
                        }
                        case 9: {
                            keyState.keyReleased(owner.rightBound);
                            break;
                        }
                        case 10: {
                            keyState.keyReleased(owner.bottomBound);
                            break;
                        }
                        case 11: {
                            keyState.keyReleased(owner.stepSize);
                            break;
                        }
                        case 12: {
                            keyState.keyReleased(owner.gap);
                            break;
                        }
                    }
                }
                // This switch lists the same eight codes as the release switch in another order,
                // and every case breaks, so the order has no effect. Example: going from code 2 to
                // code 9 releases leftBound and then presses rightBound.
                switch (direction) {
                    case 3: {
                        keyState.keyPressed(owner.topBound);
                        break;
                    }
                    case 10: {
                        keyState.keyPressed(owner.bottomBound);
                        break;
                    }
                    case 11: {
                        keyState.keyPressed(owner.stepSize);
                        break;
                    }
                    case 12: {
                        keyState.keyPressed(owner.gap);
                        break;
                    }
                    case 1: {
                        keyState.keyPressed(owner.getTabStop());
                        break;
                    }
                    case 0: {
                        keyState.keyPressed(owner.getTabIndex());
                        break;
                    }
                    case 2: {
                        keyState.keyPressed(owner.leftBound);
                        break;
                    }
                    case 9: {
                        keyState.keyPressed(owner.rightBound);
                        break;
                    }
                }
                break;
            }
        }
    }

}
