/*
 * Node action that sets a move direction on each visited child according to an action type byte,
 * then makes it take one step.
 */
package com.renvovio.brand.action;

import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.NodeAction;
import com.renvovio.brand.script3.ScriptOps;
import com.renvovio.core.io.Executable;

import java.io.DataInputStream;

public class ValueSwitchEffect extends NodeAction implements Executable
{
	private byte actionType;
	protected final void visit(SpriteActor origin, SpriteActor children) 
	{
		children.setTempPower(children.baseInfo[15]);
		// Types 0 to 3 are the direction itself, and 4 picks 0 to 3 at random. Types 6 and 8 use
		// ScriptOps.opposite of baseInfo[16] and baseInfo[14], and 7 uses baseInfo[14]. Any other
		// type leaves the direction unchanged but still steps.
		switch(actionType)
		{
			case 0:
			case 1:
			case 2:
			case 3:
				children.setMoveDirection(actionType);
				break;
			case 4:{
				children.setMoveDirection((byte)(Math.random()*4));
				break;
			}			
			case 6:{
				children.setMoveDirection(ScriptOps.opposite((byte)children.baseInfo[16]));
				break;
			}
			case 7:{
				children.setMoveDirection((byte)children.baseInfo[14]);
				break;
			}
			case 8:{
				children.setMoveDirection(ScriptOps.opposite((byte)children.baseInfo[14]));
				break;
			}
		}
		children.moveStep();
	}
	
	public final void readFrom(DataInputStream dis) throws Exception
	{
		targetId = dis.readShort();
		actionType = dis.readByte();
	}	
	public String toString()
	{		
		return super.toString();
	}		
}
