/*
 * Tween listener that builds the scene for the level passed as userData through createScene, with
 * progress running from percent to target, and makes it the current scene.
 */
package com.renvovio.brand.scene;

/** 场景转换时创建新场景的定时器监听器 */
final class TransitionListener
extends com.renvovio.brand.fean.TweenAdapter {

    /** 场景管理器 */
    final SceneManager owner;

    TransitionListener(SceneManager owner) {
        this.owner = owner;
    }

    @Override
    public final void interpolate(com.renvovio.brand.fean.TweenTarget renderer,
    float percent, float target, int userData)
    {
        this.owner.currentScene
        = this.owner.createScene(renderer, percent, target, userData);
    }
}
