/*
 * Runs a script as a list of blocks read from one stream. runAll only resets the blocks for a
 * source; runWithJumps then walks them in order, where each block's type decides whether it is
 * skipped after a match, ends the run, or jumps forward.
 */
package com.renvovio.brand.script;

import com.renvovio.core.lifecycle.AdContract;
import com.renvovio.brand.cache.SpriteActor;

import java.io.DataInputStream;

public final class ScriptProgram implements AdContract
{
    private ScriptCache cache;
    private ScriptBlock[] blocks;

	public ScriptProgram(ScriptCache cache)
	{
		this.cache = cache;
	}

	public final ScriptProgram read(DataInputStream stream) throws Exception
	{
		short length = stream.readShort();
		blocks = new ScriptBlock[length];
		for (int i = 0; i < length; i++)
		{
			ScriptBlock block = new ScriptBlock(cache).readFrom(stream);
			 blocks[i] = block;
 		}
		return this;
	}

	/**
	 * Only resets each block so its elements look up their targets for this source; no condition
	 * or action runs here.
	 */
	public final void runAll(SpriteActor source)
	{
        for(int i=0;i<blocks.length;i++) {
        	blocks[i].reset(source);
        }
	}

	public final void runWithJumps(SpriteActor source)
	{
        for (int i = 0; i <blocks.length; i++)
		{
			ScriptBlock block = blocks[i];
			if(block.type == ScriptBlock.TYPE_NORMAL) {
				if (block.evaluate(source))
				{
					block.executeActions(source);
				}
			} else if(block.type == ScriptBlock.TYPE_ELIF) {
				ScriptBlock prevBlock = blocks[i-1]; 
				// Result 2 carries a skip down a chain: if block 3 passes, an else-block 4 gets 2,
				// and an else-block 5 after it also gets 2 without being evaluated.
				if(prevBlock.result == 1 || prevBlock.result == 2) {
					block.result = 2;
				} else {
				    if (block.evaluate(source)){
	                    block.executeActions(source);
				    }
				}
			} else if(block.type == ScriptBlock.TYPE_MAIN) {
			    if (block.evaluate(source)){
					block.executeActions(source);
			        // A passing main block ends the whole run; later blocks are not looked at.
			        return;
			    }
			} else if(block.type == ScriptBlock.TYPE_ELIF_MAIN) {
				ScriptBlock prevBlock = blocks[i-1]; 
				if(prevBlock.result == 1 || prevBlock.result == 2) {
					block.result = 2;
				} else {
				    if (block.evaluate(source)){
					    block.executeActions(source);
				        return;
				    }
				}
			}else if(block.type == ScriptBlock.TYPE_JUMP_TRUE_OPEN) {
				if ( block.evaluate(source)){
					block.executeActions(source);
					// After the loop's increment, the next block run is jumpTarget + 1, and the
					// blocks in between are skipped.
					i = block.jumpTarget;
				}
			} else if(block.type == ScriptBlock.TYPE_JUMP_TRUE_CLOSE) {
				ScriptBlock prevBlock = blocks[i-1]; 
				if(prevBlock.result == 1 || prevBlock.result == 2) {
					block.result = 2;
				} else {
				  if (block.evaluate(source)){
					block.executeActions(source);
					i = block.jumpTarget;
				  }
				}
			}
        }
	}

	@Override
	public final void dispose()
	{
		cache = null;
        if(blocks != null) {
        	for(int i=0;i<blocks.length;i++) {
				if(blocks[i]!=null){
					blocks[i].dispose();
					blocks[i] = null;
				}

        	}
        	blocks = null;
        }
	}
}
