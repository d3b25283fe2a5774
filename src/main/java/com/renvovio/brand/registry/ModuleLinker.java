/*
 * Builds a fixed set of sixteen engine components for the AnimationSet interface and wires them to
 * one another. getItems creates one new object per entry of a class table, in table order.
 * setItems then links them by position, so it needs the array that getItems returned, or one with
 * the same order and at least sixteen slots. A class that cannot be instantiated leaves its slot
 * null. After dispose drops the table, getItems throws NullPointerException.
 */
package com.renvovio.brand.registry;

import com.renvovio.brand.animation.AnimationSet;
import com.renvovio.brand.animation.sprite.ClipLibrary;
import com.renvovio.brand.animation.data.AnimationLoader;
import com.renvovio.brand.animation.effects.EffectScreen;
import com.renvovio.brand.script2.ScriptHost;
import com.renvovio.brand.Mlql.item.GameData;
import com.renvovio.brand.scene2.ResourcePack;
import com.renvovio.brand.Mlql.script.ScriptPlayer;
import com.renvovio.brand.scene.level.ResourceBank;
import com.renvovio.brand.scene.SceneController;
import com.renvovio.brand.script.ScriptCache;
import com.renvovio.brand.slider.FormManager;
import com.renvovio.brand.sprite.Animation;
import com.renvovio.brand.animation.text.TextBundle;
import com.renvovio.brand.animation.timer.TimerManager;
import com.renvovio.brand.ui.trigger.TriggerManager;
import com.renvovio.brand.Mlql.update.ResourceUpdater;

/**
 * The interface's Animation type is written fully qualified because the imported sprite Animation
 * class, at index 9 in the table, takes the simple name Animation.
 */
public final class ModuleLinker implements AnimationSet {

    private Class[] componentClasses = new Class[]{
            TextBundle.class,
            ClipLibrary.class,
            FormManager.class,
            ResourceBank.class,
            GameData.class,
            ScriptPlayer.class,
            SceneController.class,
            ScriptCache.class,
            AnimationLoader.class,
            Animation.class,
            ScriptHost.class,
            ResourceUpdater.class,
            ResourcePack.class,
            TriggerManager.class,
            EffectScreen.class,
            TimerManager.class
    };

    @Override
    public final com.renvovio.brand.animation.Animation[] getItems() {
        com.renvovio.brand.animation.Animation[] result =
                new com.renvovio.brand.animation.Animation[componentClasses.length];

        for (int i = 0; i < componentClasses.length; ++i) {
            Class classType = componentClasses[i];

            try {
                // If creation throws, the slot stays null and the loop goes on with the next
                // class.
                result[i] = (com.renvovio.brand.animation.Animation) classType.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    // Links the created components by their index in componentClasses
    @Override
    public final void setItems(com.renvovio.brand.animation.Animation[] animations) {
        // SceneController at index 6 is passed to seven components and FormManager at index 2 to
        // four. Indexes 0, 11 and 14 (TextBundle, ResourceUpdater and EffectScreen) take part in
        // no link.
        animations[7].link(animations[6]);
        animations[3].link(animations[6]);
        animations[8].link(animations[6]);
        animations[5].link(animations[6]);
        animations[9].link(animations[6]);
        animations[1].link(animations[6]);
        animations[12].link(animations[6]);
        animations[1].link(animations[4]);
        animations[6].link(animations[9]);
        animations[8].link(animations[9]);
        animations[13].link(animations[2]);
        animations[1].link(animations[2]);
        animations[10].link(animations[2]);
        animations[12].link(animations[2]);
        animations[2].link(animations[13]);
        animations[10].link(animations[13]);
        animations[10].link(animations[15]);
    }

    @Override
    public final void dispose() {
        componentClasses = null;
    }

}
