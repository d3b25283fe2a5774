/*
 * Creates scene actors from a short class id, and through the static create method lets a
 * different EffectCreator be swapped in by assigning implClass before calling it. Ids 0, 1, 2, 6,
 * 7 and 8 each build one actor bound to the given scene controller; every other id throws.
 */
package com.renvovio.brand.registry;

import com.renvovio.brand.scene.SceneController;
import com.renvovio.brand.cache.DefaultEntry;
import com.renvovio.brand.cache.EffectCreator;
import com.renvovio.brand.cache.NoOpEffect;
import com.renvovio.brand.cache.PassiveEffect;
import com.renvovio.brand.cache.ProgressTracker;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.cache.StackingEffect;
import com.renvovio.brand.cache.UpdateGuardedActor;

public class EntityFactory implements EffectCreator {
	/**
	 * Any class assigned here must implement EffectCreator and have an accessible no-argument
	 * constructor, or create returns null or fails the cast.
	 */
	public static Class<?> implClass = EntityFactory.class;

	public EntityFactory() {

	}

	public static EffectCreator create() {
		try {
			return (EffectCreator) implClass.newInstance();
		} catch(InstantiationException e) {
			e.printStackTrace();
		} catch(IllegalAccessException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public final SpriteActor create(SceneController sceneController, short classID) {
		SpriteActor actor = null;
		switch(classID) {
		case 0:
			actor = new ProgressTracker(sceneController);
			break;
		case 1:
			actor = new DefaultEntry(sceneController);
			break;
		case 2:
			actor = new UpdateGuardedActor(sceneController);
			break;
		case 6:
			actor = new PassiveEffect(sceneController);
			break;
		case 7:
			actor = new StackingEffect(sceneController);
			break;
		case 8:
			actor = new NoOpEffect(sceneController);
			break;
		case 3:
		case 4:
		case 5:
			// Ids 3 to 5 throw with no message; the default branch's message includes the id.
			throw new NullPointerException();
		default:
			throw new NullPointerException("classID = " + classID + "的对象不存在！");
		}

		return actor;
	}
}
