/*
 * Holds one script block: its type, an optional jump index, how its conditions combine, and its
 * conditions and actions, read in that order by readFrom. reset passes the source to every element
 * so their targets are found again, evaluate combines the conditions and stores the outcome in
 * result, and executeActions runs the actions in order.
 */
package com.renvovio.brand.script;

import com.renvovio.brand.cache.SpriteActor;

import java.io.DataInputStream;

public final class ScriptBlock extends ScriptElement
{
	// block types; odd types are skipped when the previous block matched
	public static final byte TYPE_NORMAL = 0;
	public static final byte TYPE_ELIF = 1;
	public static final byte TYPE_MAIN = 2;
	public static final byte TYPE_ELIF_MAIN = 3;
	public static final byte TYPE_JUMP_TRUE_OPEN = 4;
	public static final byte TYPE_JUMP_TRUE_CLOSE = 5;

	// how the conditions are combined
	public static final byte MODE_AND = 0;
	public static final byte MODE_OR = 1;

	private ScriptCache cache;
	private Condition[] conditions;
	private Action[] actions;
    private byte mode;
    public byte type;
    public short jumpTarget = -1;
	/**
	 * Outcome of the last evaluate: 1 passed and 0 failed; ScriptProgram writes 2 when the block
	 * was skipped because the block before it matched or was itself skipped.
	 */
	public byte result;

	public ScriptBlock(ScriptCache cache)
	{
		this.cache = cache;
	}

	public final ScriptBlock readFrom(DataInputStream stream) throws Exception
	{
		ElementFactory factory = cache.getFactory();

		type = stream.readByte();
		
		if(type == ScriptBlock.TYPE_JUMP_TRUE_CLOSE || type == ScriptBlock.TYPE_JUMP_TRUE_OPEN) {
			// Stored one lower because ScriptProgram assigns it to its loop index before the
			// loop's increment: a file value of 7 is kept as 6, and block 7 runs next.
			jumpTarget = (short) (stream.readShort() - 1);
		}

		mode = stream.readByte();
		short length = stream.readShort();
		conditions = new Condition[length];
		for (int i = 0; i < length; i++)
		{
			int type = stream.readShort();
			// Each element reads its own fields from the same stream, so the records must follow
			// one another in file order.
			conditions[i] = factory.createCondition(type);
			conditions[i].readFrom(stream);
		}
		
		length = stream.readShort();
		actions = new Action[length];
		for (int i = 0; i < length; i++)
		{
			int type = stream.readShort();
			actions[i] = factory.createAction(type);
			actions[i].readFrom(stream);
		}
		return this;
	}

	@Override
	public final void reset(SpriteActor source)
	{
		for (Condition condition : conditions){
			condition.reset(source);
		}
		for (Action action: actions){
			action.reset(source);
		}
	}

	public final boolean evaluate(SpriteActor source)
	{
		boolean success = true;
		
		// a block without conditions always passes
		if(conditions.length ==0) { result = 1; return true; }

		switch (mode)
		{
		case ScriptBlock.MODE_AND:
			for (int i = 0; i < conditions.length; i++)
			{
				if (!conditions[i].check(source))
				{
					success = false;
					break;
				}
			}
			break;
		case ScriptBlock.MODE_OR:
			success = false;
			for (int i = 0; i < conditions.length; i++)
			{
				if (conditions[i].check(source))
				{
					success = true;
					break;
				}
			}
			break;
		default:
			return false;
		}
		result = (byte) (success? 1:0);
		return success;
	}
	
	public final void executeActions(SpriteActor source)
	{
		for (int i = 0; i<actions.length; i++)
		{
			Action action = actions[i];
			// An action returning 1 stops the remaining actions of this block.
			if (action.execute(source) == 1)
			{
				break;
			}
		}
	}

	@Override
	public final void dispose()
	{
		super.dispose();
		this.cache = null;
		if (conditions != null)
		{
			for (int i = 0; i < conditions.length; i++)
			{
				if (conditions[i] != null)
				{
					conditions[i].dispose();
					conditions[i] = null;
				}

			}
			conditions = null;
		}
		if (actions != null)
		{
			for (int i = 0; i < actions.length; i++)
			{
				if (actions[i] != null)
				{
					actions[i].dispose();
					actions[i] = null;
				}
			}
			actions = null;
		}
	}
}
