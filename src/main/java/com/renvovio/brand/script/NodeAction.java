/*
 * Applies visit to one actor: the target found for targetId, swapped through getReplaceActor, or
 * else the source; a NoOpEffect there makes it visit each of the source's items instead. execute
 * always returns 0, so later actions in the block still run.
 */
package com.renvovio.brand.script;

import com.renvovio.brand.cache.NoOpEffect;
import com.renvovio.brand.cache.SpriteActor;

import java.util.List;

public abstract class NodeAction extends Action
{

    protected short targetId;

	@Override
	public void reset(SpriteActor actor)
	{
		super.reset(actor);
		target = findChildById(actor, targetId);
	}

	@Override
	public final int execute(SpriteActor source)
	{
		SpriteActor actual = (target == null) ? source : source.getReplaceActor(target);
		if (actual instanceof NoOpEffect)
		{
			List<SpriteActor> children = source.getItems();
			int count = source.itemCount();
			for (int i = 0; i < count; i++)
			{
				visit(source, children.get(i));
			}
		}
		else
		{
			visit(source, actual);
		}
		return 0;
	}

	protected abstract void visit(SpriteActor source, SpriteActor child);
}
