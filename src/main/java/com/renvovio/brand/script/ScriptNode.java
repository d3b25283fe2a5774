/*
 * Base of all script elements, holding the game data from GameBridge and the lookups that resolve
 * ids to actors or read numbers from stats and game data.
 */
package com.renvovio.brand.script;

import com.renvovio.core.lifecycle.AdContract;
import com.renvovio.brand.Mlql.item.GameData;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.famg.GameBridge;

public abstract class ScriptNode implements AdContract
{
	private short pendingId;
	protected GameData gameData;

	public ScriptNode()
	{
		gameData = GameBridge.getInstance().getGameDataAddin();
	}

	public void reset(SpriteActor actor)
	{
		pendingId = -1;
	}

	/**
	 * Ops 0, 1, 2, 5 and 8 read the actor's stats, 3, 4 and 6 read game data, 7 gives 0, and any
	 * other op gives -1.
	 */
	public final int evaluateValue(SpriteActor source, byte op, short operand)
	{
		int value = -1;
		switch (op)
		{
		case 0:
		case 1:
		case 2:
		case 5:
		case 8:
			value = source.getStatValue(op, operand);
			break;
		case 7:
			value = 0;
			break;
		case 3:
			value = gameData.getSystemVariate(operand).getValue();
			break;
		case 4:
			value = gameData.getTask(operand).getValue();
			break;
		case 6:
			value = gameData.getGoods(operand).getCount();
			break;
		default:
			new Exception();
		}
		return value;
	}

	public final SpriteActor findChildById(SpriteActor source, short id)
	{
		// Null means use the source itself: -1 names no actor, and an id equal to the source's own
		// baseInfo[10] is the source.
		if (id == -1 || source.baseInfo[10] == id)
		{
			return null;
		}

		for (SpriteActor child : source.getWorld().getObjects())
		{
			if (child.baseInfo[10] == id)
			{
				return child;
			}
		}
		pendingId = id;
		return null;
	}

	public final SpriteActor findChild(SpriteActor source, short id, byte type)
	{
		SpriteActor child;
		switch (type)
		{
		case 0:
		case 1:
		case 2:
		case 5:
		case 8:
			child = findChildById(source, id);
			break;
		default:
			child = null;
		}
		return child;
	}

	@Override
	public void dispose()
	{
	}
}
