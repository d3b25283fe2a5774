/*
 * Action that calls a named script function with arguments parsed from a comma-separated text
 * entry. readFrom looks the text up by id, takes the first token as the script name and the rest
 * as arguments, turning tokens that NumberUtil.isNumeric accepts into Integer values. execute then
 * binds the words this, true and false and invokes the script host. dispose nulls the argument
 * arrays, so execute must not run afterwards.
 */
package com.renvovio.brand.action;

import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.cache.EffectCreator;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.Action;
import com.renvovio.brand.script2.ScriptHost;
import com.renvovio.core.io.Executable;
import com.renvovio.common.util.NumberUtil;

import java.io.DataInputStream;

public class ScriptCallEffect extends Action implements Executable
{	
	private Object[] argValues;
	private String[] argNames;
	private ScriptHost scriptRunner ;
	private EffectCreator sceneAddin;
	private String scriptName;
	private int scriptId;
	private boolean hasNumericId;	
	
	public ScriptCallEffect()
	{
		this.scriptRunner = GameBridge.getInstance().getScriptBridge();
		this.sceneAddin = GameBridge.getInstance().getSceneAddin().getActorFactory();
	}
	
	public final void readFrom(DataInputStream dis) throws Exception 
	{
		this.hasNumericId = dis.readBoolean();		
		String invokeString = GameBridge.getInstance().getText(dis.readInt());
		// Example: "heal, 20, this" gives scriptName "heal", argNames ["20","this"] and argValues
		// [20,"this"], until execute replaces the "this" slot with the origin actor.
		String[] tokens = invokeString.split(",");
		this.scriptName = tokens[0].trim();
		//因为选项我们选择了是数字还是完全脚本
		if(this.hasNumericId)
		{
			this.scriptId=Integer.parseInt(this.scriptName);				
		}else
		{
			// A leading byte-order mark left in the text would otherwise become part of the
			// function name.
			if(this.scriptName.charAt(0) == '\ufeff')
			{
				this.scriptName = this.scriptName.substring(1);
			}	
		}
		this.argValues = new Object[tokens.length-1];
		//创建数组		
		this.argNames = new String[tokens.length-1];
		for(int i = 0 ; i < tokens.length-1; i++)
		{
			this.argNames[i] = tokens[i+1].trim() ;
			if(NumberUtil.isNumeric(this.argNames[i]))
			{
				argValues[i] = Integer.parseInt(this.argNames[i]);
			}
			else
			{	
				argValues[i] = this.argNames[i];
			}
		}
	}
	public final void reset(SpriteActor origin)
	{   
	    super.reset(origin);					
	}
	
	public final int execute(SpriteActor origin)
	{
		try
		{
			// argValues is reused across calls, and the keyword slots are overwritten on every
			// execute, so last call's origin is replaced.
			if(argNames.length > 0)
			{
				for(int i = 0 ; i < this.argNames.length ; i++)
				{
					String argName = this.argNames[i].toString();
					if(argName.equals("this"))
					{
						argValues[i] = origin;
					}else if(argName.equals("true"))
					{
						argValues[i] = Boolean.TRUE;
					}
					else if(argName.equals("false"))
					{
						argValues[i] = Boolean.FALSE;
					}
				}
			}
			if(!this.hasNumericId)
			{
				this.scriptRunner.callFunction(this.scriptName,argValues);
			}
		}catch(Exception ex)
		{
		ex.printStackTrace();
		}	
		return 0;
	}

	public final void dispose()
	{
		super.dispose();
		for(int i = 0 ; i < this.argValues.length; i++)
		{
			argValues[i]=null;
			argNames[i]=null;
		}
		this.argValues=null;
		this.argNames= null;
		this.scriptRunner = null;
		this.scriptName = null;
	}
	
	public String toString()
	{		
		return super.toString();
	}	

}
