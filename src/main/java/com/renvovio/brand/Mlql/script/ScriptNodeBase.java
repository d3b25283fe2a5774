/*
 * A shared base for script conditions and actions. At construction it reads the script player and
 * game data from the GameBridge singleton. Actor ids go through the player's replacement map
 * before lookup. getValue2 picks the source of a number by subCategory: 4 a task value, 3 a system
 * variable, 6 a goods count, 0, 1, 2, 5 and 8 an actor stat, 7 zero, and any other value -1.
 */
package com.renvovio.brand.Mlql.script;

import com.renvovio.core.io.Executable;
import com.renvovio.core.lifecycle.AdContract;
import com.renvovio.brand.Mlql.item.GameData;
import com.renvovio.brand.scene.ObjectWorld;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.famg.GameBridge;

public abstract class ScriptNodeBase  implements Executable, AdContract {
	private ScriptPlayer scriptAddin = GameBridge.getInstance().getScriptAddin();
	protected GameData gameDataAddin = GameBridge.getInstance().getGameDataAddin();

	@Override
	public void dispose() {
	}

	protected final int getReplacedActorID(int id) {
		return this.scriptAddin.getReplaceActorID(id);
	}

	protected final SpriteActor getActor(ObjectWorld spriteManager, int id) {
		return spriteManager.getObject(this.scriptAddin.getReplaceActorID(id));
	}

	public final int getValue2(ObjectWorld spriteManager, short actorID, byte subCategory, short stepIndex) {
		int result;
		switch (subCategory) {
			case 4:
				result = this.gameDataAddin.getTask(stepIndex).getValue();
				break;
			case 3:
				result = this.gameDataAddin.getSystemVariate(stepIndex).getValue();
				break;
			case 1:
			case 0:
			case 2:
			case 5:
			case 8:
				// Only these categories use actorID and spriteManager, after replacement; for
				// example, with 3 mapped to 7, actorID 3 reads actor 7's stat stepIndex.
				SpriteActor actor = getActor(spriteManager, actorID);
				result = actor.getStatValue(subCategory, stepIndex);
				break;
			case 6:
				result = this.gameDataAddin.getGoods(stepIndex).getCount();
				break;
			case 7:
				result = 0;
				break;
			default:
				new Exception();
				result = -1;
		}
		return result;
	}
}
