/*
 * Abstract contract for scene callbacks: drawing text inside a rectangle, being shown, and
 * receiving a message string.
 */
package com.renvovio.brand.fean;

import com.renvovio.core.lifecycle.AdContract;

public abstract class SceneListener implements AdContract {

    public abstract void drawText(int x, int y, int width, int height, String text);

    public abstract void onShow();

    public abstract void onMessage(String message);

}
