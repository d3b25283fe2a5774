/*
 * Node action that, on each visited child actor, asks a shared animation add-in to stop that
 * child's nodes, using a mode byte read from the script stream.
 */
package com.renvovio.brand.action;

import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.NodeAction;
import com.renvovio.brand.sprite.Animation;
import com.renvovio.core.io.Executable;

import java.io.DataInputStream;

public class AddinEffect extends NodeAction implements Executable
{
	private Animation addin ;
	private byte mode;
	
	public AddinEffect()
	{
		// Fetched once per instance at construction, so every visit uses the same animation
		// object.
		this.addin = (Animation)GameBridge.getInstance().getAddin(9);
	}
	
	public final void readFrom(DataInputStream dis) throws Exception 
	{
		targetId = dis.readShort();
		mode = dis.readByte();
	}

	protected final void visit(SpriteActor origin, SpriteActor children)
	{
		this.addin.stopNodes(children,mode);			
	}
	
	

	public String toString()
	{		
		return super.toString();
	}		
}
