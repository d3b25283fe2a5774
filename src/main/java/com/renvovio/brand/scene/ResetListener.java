/*
 * Tween listener that, when the tweener calls interpolate, saves the current scene's object
 * states, disposes the scene and clears the manager's reference; when no scene is set, it does
 * nothing.
 */
package com.renvovio.brand.scene;

/** 清理场景的定时器监听器 */
final class ResetListener
extends com.renvovio.brand.fean.TweenAdapter {

    /** 场景管理器 */
    final SceneManager owner;

    ResetListener(SceneManager owner) {
        this.owner = owner;
    }

    @Override
    public final void interpolate(com.renvovio.brand.fean.TweenTarget renderer,
    float percent, float target, int userData)
    {
        if(this.owner.currentScene != null) {
            this.owner.currentScene.saveObjectStates();
            this.owner.currentScene.dispose();
            this.owner.currentScene = null;
        }
    }
}
