/*
 * Node action that adds a buff to each visited child, with the origin as source and with type and
 * amount taken from the origin's custom data or used as constants.
 */
package com.renvovio.brand.action;

import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.NodeAction;
import com.renvovio.core.io.Executable;

import java.io.DataInputStream;

public class ValueEffect extends NodeAction implements Executable
{
	private short attribute;
	private boolean relative;
	private short valueSlot;
	private int amountSlot;
	protected final void visit(SpriteActor origin, SpriteActor children) 
	{
		// A slot of 0 or more reads origin.customData; a negative slot is negated and used as the
		// value itself, so -7 gives 7.
		short type = (short)((valueSlot>= 0)?origin.customData[valueSlot]:-valueSlot);
		int value = (amountSlot>= 0)?origin.customData[amountSlot]:-amountSlot;		
		//五个参数
		children.addBuff(attribute,
			origin,value,relative,type);			
	}

	public final void readFrom(DataInputStream dis) throws Exception
	{
		targetId = dis.readShort();
		attribute = dis.readShort();
		relative = dis.readBoolean();
		amountSlot = dis.readInt();
		valueSlot = dis.readShort();		
	}	
	
	public String toString()
	{		
		return super.toString();
	}		
}
