/*
 * Factory that builds a sprite actor of a given short type for a scene.
 */
package com.renvovio.brand.cache;

import com.renvovio.brand.scene.SceneController;

public interface EffectCreator {
    SpriteActor create(SceneController scene, short type);
}
