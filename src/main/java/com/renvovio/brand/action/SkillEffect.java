package com.renvovio.brand.action;

import com.renvovio.brand.Mlql.item.Deserializable;
import com.renvovio.brand.Mlql.item.ItemTemplate;
import com.renvovio.brand.Mlql.item.SystemVariable;
import com.renvovio.brand.cache.NoOpEffect;
import com.renvovio.brand.cache.SkillData;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.scene.effect.Effect;
import com.renvovio.brand.script.Action;
import com.renvovio.brand.script3.ScriptOps;
import com.renvovio.core.io.Executable;
import com.renvovio.common.util.geom.Bounds;

import java.io.DataInputStream;
import java.util.List;

public class SkillEffect  extends Action  implements Executable,SkillData
{
	/**
	 * Shared by every instance; getLevelTable returns this object, so its contents are overwritten
	 * by the next call from any SkillEffect.
	 */
	private static Bounds scratch = new Bounds();
	private short skillSlot;
	private short skillIndex;//技能内部id
	private short valueIndex; 
	private byte rangeType;
	private byte mode;
	private byte percentType;
	private short rangeIndex;
	private short duration;
	private short delay;
	private short cooldown;
	private int ticks=-1;
	private byte priority;
	private Bounds area;	
	private short levelValue;
	private short flags;	
	private short optionFlags;	
	private short extraParam;		
	private short[] targetIds;
	private short[] otherIds;
	private short[] hitIds;	
	private short[] extraIds;	
	private int extraValue;	
	Effect[] startEffects;
	Effect[] hitEffects;
	Effect[] endEffects;
	private SpriteActor secondaryCondition;
	/**
	 * The three listeners are bound to this effect and are passed to every attack call.
	 */
	private SpriteActor.HitListener hitListener = new DispatchListener(this);
	private SpriteActor.HitListener endListener = new ActorGroupRunner(this);
	private SpriteActor.HitListener moveListener = new ActorListRunner(this);
	public final void readFrom(DataInputStream dis) throws Exception 
	{		
		skillSlot = dis.readShort();		
		percentType =  dis.readByte();
		rangeIndex = dis.readShort();
		mode = dis.readByte();
		skillIndex = dis.readShort();
		valueIndex = dis.readShort();
		flags = dis.readShort();
		optionFlags = dis.readShort();
		// Option flag 2 changes the record layout: an extra actor id is read instead of a range
		// type, and the area block below is then read even when the area is empty.
		if(ScriptOps.hasFlag(optionFlags,2))
		{
			extraParam = dis.readShort();	
		}
		else
		{
			rangeType = dis.readByte();		
		}
		// With flag 512 the level comes from a system variable, read once at load time; otherwise
		// levelValue is -1.
		if(ScriptOps.hasFlag(flags,512))
		{
			short index = dis.readShort();
			SystemVariable sv = (SystemVariable)gameData.getSystemVariables()[index];
			levelValue = (short)(sv.getValue());
		}
		else
		{
			levelValue = -1;
		}
		extraValue = dis.readInt();
		area = new Bounds();
		area.x = dis.readShort();
		area.y = dis.readShort();
		area.width = dis.readShort();
		area.height = dis.readShort();		
		// The timing fields and id lists are in the stream only in this case. Otherwise they stay
		// at 0, ticks stays -1 and the arrays stay null, which the random getters report as -1.
		if(!area.isEmpty() || ScriptOps.hasFlag(optionFlags,2))
		{
			duration = dis.readShort();
			delay = dis.readShort();
			cooldown = dis.readShort();
			ticks = dis.readInt();
			priority = dis.readByte();
			targetIds = readShortArray(dis);
			otherIds = readShortArray(dis);
			hitIds = readShortArray(dis);
			extraIds = readShortArray(dis);
		}
		startEffects = Effect.readEffects(dis);	
		hitEffects  = Effect.readEffects(dis);
		endEffects = Effect.readEffects(dis);
	}
	
	public final void reset(SpriteActor origin)
	{
		super.reset(origin);
		target = findChildById(origin,skillSlot);
		if(ScriptOps.hasFlag(optionFlags,2))
		{
			secondaryCondition = findChildById(origin,extraParam);
		}		
	}
	private ItemTemplate findSkill(SpriteActor origin)
	{
		ItemTemplate obj = null;
		Deserializable[] list = gameData.getSkillDatas();
		// In mode 0, skillIndex is a 1-based index into the skill table, so 3 selects list[2] and
		// 0 selects nothing. In other modes, skillIndex names a custom-data slot whose value is a
		// 0-based index, and out-of-range values give null.
		if(mode == 0)
		{
			//如果是0则表示指定内置id,否则为常量从自定义数值表中获得		
			if(skillIndex != 0)
			{
				obj = (ItemTemplate)list[skillIndex -1];
			}			
		}else
		{
			int index = origin.customData[skillIndex]; 
			if(index >= 0 && index < list.length)				
			{
				obj = (ItemTemplate)list[index];
			}
		}
		return obj;
	}
	private static int computeValue(SpriteActor actor,byte percentType)
	{
		int value = 0;
		switch(percentType)
		{
			case 0:
				value = actor.getValue(5);
				break;
			case 1:	
				value = actor.getValue(7);	
				break;
			case 2:
				value = actor.getValue(21); 
				break;
			case 3:
				value = actor.getValue(29);
				break;
			case 4:
				value = actor.getValue(29);
				break;
		}
		return value;
	}
	public final int execute(SpriteActor origin) 
	{
				
		SpriteActor target1=null,target2=null;
		
		if(target == null)
			target1 = origin;
		else
			target1 = origin.getReplaceActor(target);
		
		if(secondaryCondition == null)
			target2 = origin;
		else
			target2 = origin.getReplaceActor(secondaryCondition);
			
		
		List target1List=null,target2List=null;
			
		// A NoOpEffect replacement stands for the origin's item list. The effect is then applied
		// once per item, pairing items by index when both sides are lists, and itemCount bounds
		// both lists.
		if(target1 instanceof NoOpEffect)
			target1List = origin.getItems();
		
		if(target2 instanceof NoOpEffect)
			target2List = origin.getItems();
			
	
		if(target1List == null && target2List == null)
		{
			applyEffect(target1,target2);
		}
		else
		{
			int size = origin.itemCount();
			for(int i = 0 ; i< size ; i++)
			{				
				applyEffect((target1List!=null)?(SpriteActor)target1List.get(i):target1,
					(target2List!=null)?(SpriteActor)target2List.get(i):target2);				
			}
		}		
		return 0;
	}	
	
	private void applyEffect(SpriteActor origin,SpriteActor computed)
	{
		ItemTemplate sdt = findSkill(origin);
		short volume = 0;
		boolean mustMagic = ScriptOps.hasFlag(optionFlags,4);
		if(sdt!= null)
		{
			// The volume is read from custom data only when a skill was found; otherwise 0 is
			// passed along with the null template.
			volume = (short)origin.customData[valueIndex];
		}		
		origin.setItemTemplate(sdt,volume,mustMagic);	
		int rate = origin.customData[rangeIndex];		
		// Example: a base value of 150 with 40 in the rate slot gives 150*40/100 = 60. Integer
		// division drops any fraction, and for every type but 2 randomSpread then varies the
		// value.
		int value = computeValue(origin,percentType)*rate/100;		
		if(percentType != 2)
		{
			value = origin.randomSpread(value);
		}
		short realFlags;
		// Option flag 1 takes the flag bits from the actor's attack value instead of the loaded
		// flags. Each bit below turns one option on, except bit 2, which turns stun off when set.
		if(ScriptOps.hasFlag(optionFlags,1))
		{
			realFlags = origin.getAttackValue();
		}
		else
		{
			realFlags = flags;
		}
		boolean quake = ScriptOps.hasFlag(realFlags,1);
		boolean stun = !ScriptOps.hasFlag(realFlags,2);
		boolean push = ScriptOps.hasFlag(realFlags,4);
		boolean dead = ScriptOps.hasFlag(realFlags,8);
		boolean allScreen = ScriptOps.hasFlag(realFlags,16);
		boolean useHit = ScriptOps.hasFlag(realFlags,32);
		boolean deadDown = ScriptOps.hasFlag(realFlags,64);
		boolean damageAsCasterAppearance = ScriptOps.hasFlag(realFlags , 128);
		boolean highJump = ScriptOps.hasFlag(realFlags,1024);				
		boolean drive = ScriptOps.hasFlag(realFlags,256);
		boolean run = ScriptOps.hasFlag(realFlags,2048);
		boolean chain = ScriptOps.hasFlag(realFlags,4096);
		
		// There are three attack paths. Option flag 2 attacks the second actor directly with fixed
		// -32768 and -1 arguments. An empty area uses a range-type attack. Otherwise the area
		// attack is given position values from the origin's base info.
		if(ScriptOps.hasFlag(optionFlags,2))
		{		
			origin.attackTarget(this,computed,percentType,value,rate,levelValue,(short)-32768,(short)-32768,(short)-1,
						quake,chain,stun,push,dead,allScreen,useHit,deadDown,damageAsCasterAppearance,
						drive,highJump,run,hitListener,endListener,moveListener);					
		}else
		{
			if(area.isEmpty())
			{
				origin.attack(rangeType,percentType,value,rate,levelValue,hitListener,endListener,moveListener,
					quake,chain,stun,push,dead,allScreen,useHit,deadDown,damageAsCasterAppearance,
					drive,highJump,run,extraValue);				
			}else
			{				
				origin.attackArea(this,rangeType,percentType,value,rate,levelValue,origin.baseInfo[7],
							origin.baseInfo[8],origin.baseInfo[14],
							quake,chain,stun,push,dead,allScreen,useHit,deadDown,damageAsCasterAppearance,
							highJump,drive,true,false,run,hitListener,endListener,moveListener,null,extraValue);
			}
		}	
	}
	
	/**
	 * Reads a one-byte signed count followed by that many shorts.
	 */
	private static final short[] readShortArray(DataInputStream dis) throws Exception
	{
		short[] array = null;
		int size = dis.readByte();
		array = new short[size];
		for(int i = 0 ; i < size ; i ++)
		{
			array[i] = dis.readShort();
		}
		return array;
	}
	public final void dispose()
	{
		super.dispose();
		area = null;
		targetIds = null;
		otherIds = null;
		hitIds = null;
		extraIds = null;
		startEffects = null;
		hitEffects = null;
		endEffects = null;
		hitListener = null;
		endListener = null;
		moveListener = null;
	}
	
	public String toString()
	{			
		return super.toString();
	}		
	/**
	 * Like the three getters below, returns -1 when the array was not read or is empty; otherwise a uniformly
	 * random entry.
	 */
	public final short getStep() 
	{
		if(hitIds == null || hitIds.length == 0)
			return -1;
		else
		{
			int index = (int)(Math.random()*hitIds.length);
			return hitIds[index];
		}
		
		
	}
	public final short getMaxValue() 
	{
		if(targetIds == null || targetIds.length == 0)
			return -1;
		else
		{
			int index = (int)(Math.random()*targetIds.length);
			return targetIds[index];
		}
	}
	public final short getDuration() 
	{
		if(otherIds == null || otherIds.length == 0)
			return -1;
		else
		{
			int index = (int)(Math.random()*otherIds.length);
			return otherIds[index];
		}
	}
	public final short getDecay() 
	{
		if(extraIds == null || extraIds.length == 0)
			return -1;
		else
		{
			int index = (int)(Math.random()*extraIds.length);
			return extraIds[index];
		}
	}
	/**
	 * getKind, getMinValue, getChance, getId and getFlags return the area block's duration, delay,
	 * cooldown, ticks and priority under SkillData's names.
	 */
	public final short getKind()
	{
		return duration;
	}	
	public final short getMinValue()
	{
		return delay;
	}
	/**
	 * Copies the area into the shared scratch bounds, mirrors it when direction is 3, and then
	 * moves it to (x, y). Example: with right() at 30, x becomes x - (x + 30) = -30, whatever x
	 * was.
	 */
	public final Bounds getLevelTable(short x,short y,short direction) 
	{
		area.copyTo(scratch);
		Bounds sb = scratch;
		//产生镜像
		if(direction == 3)
		{
			sb.x += -(sb.x + sb.right());
		}	
		sb.translate(x,y);
		return sb;
	}
	public final byte getCategory() 
	{
		return 1;
	}
	public final short getChance()
	{
		return cooldown;
	}
	public final int getId()
	{
		return ticks;
	}
	public final byte getFlags() 
	{
		return priority;
	}
}
