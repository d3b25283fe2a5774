/*
 * Keeps a goods bar and an equipment bar as a lazily created singleton. Goods are item objects
 * whose own count is the stack size, and equipment is a list of instances where removal leaves
 * null holes that later adds fill first. Equipping moves an instance from the bar into a
 * ProgressTracker's slots and adds its property values, swapping out any occupant; unequipping
 * subtracts them and returns the instance to the bar. The control methods mirror bar index i onto
 * ListItem control i, and decompose and compose check money or parts and free room before spending
 * and adding through the same add and remove methods.
 */
package com.renvovio.brand.cache;

import com.renvovio.G3H.control.Control;
import com.renvovio.core.io.Executable;
import com.renvovio.core.io.Persistable;
import com.renvovio.core.lifecycle.AdContract;
import com.renvovio.brand.Mlql.item.BaseItem;
import com.renvovio.brand.Mlql.item.EquipmentData;
import com.renvovio.brand.Mlql.item.GameData;
import com.renvovio.brand.Mlql.item.InventoryData;
import com.renvovio.brand.Mlql.item.ItemInstance;
import com.renvovio.brand.Mlql.item.PartElement;
import com.renvovio.brand.Mlql.item.UsableItem;
import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.slider.ControlGroup;
import com.renvovio.brand.slider.ListItem;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 物品栏。
 */
public final class Inventory implements Executable,Persistable,AdContract
{
	/*data*/
	
	/** instance */
	private static Inventory instance;

	/** goods capacity */
	private int goodsCapacity;
	/** equipment capacity */
	private int equipCapacity;
	/** goods count */
	private int goodsCount;
	/** equipment count */
	private int equipCount;
	/** goods list */
	private List<UsableItem> goodsList;
	/** equipment list */
	private List<ItemInstance> equipList;
	
	/*method*/
	
	public static Inventory getInstance()
	{
		// Created on the first call, and again after dispose resets the field to null.
		if(Inventory.instance == null)
		{
			Inventory.instance = new Inventory();
		}
		
		return Inventory.instance;
	}
	
	/**
	 * Private, so getInstance is the way in; both capacities stay 0 until their setters run, so
	 * until then addGoods refuses everything and addEquipment finds no room in an empty bar.
	 */
	private Inventory()
	{
		Inventory.instance = this;
		
		goodsCount = 0;
		equipCount = 0;
		
		//[M] new list
		goodsList = new ArrayList<UsableItem>();
		equipList = new ArrayList<ItemInstance>();
	}
	
	/**
	 * A held item needs a count above zero as well as a list entry, since removeGoods leaves
	 * emptied items listed.
	 */
	protected final boolean hasGoods(UsableItem item)
	{
		return item.getCount() > 0 ? goodsList.contains(item) : false;
	}
	
	/**
	 * Returns the bar index op was placed at, or -1 when there is no room; with bar [A, null, B] a
	 * new piece lands at 1, not at the end. equipCount is raised here, so callers must not count
	 * again.
	 */
	protected final int addEquipment(ItemInstance op)
	{
		int location;
		
		op.getEquipment().attachProperty(op);
				
		// Room means unused capacity or a hole left by removeEquipment; a hole counts even when
		// the list has reached capacity.
		if(equipList.size() < equipCapacity || equipList.contains(null))
		{
			++equipCount;
			//[M] 以空位优先放置装备
			int count = equipList.size();
			for(int i=0; i<count; ++i)
			{
				if(equipList.get(i) == null)
				{
					equipList.set(i,op);
					location = i;
					return location;
				}
			}
			
			equipList.add(op);
			// Appended, so the index is the list size before the add.
			location = count;
		}
		else
		{
			System.out.println("装备栏已满，不可添加装备！");
			
			location = -1;
		}
		return location;
	}
	
	/**
	 * Removes the equipment from the equipment bar, leaving an empty slot.
	 * @param removeProperty also detach the instance from its equipment data
	 * @return true if it was in the bar
	 */
	protected final boolean removeEquipment(ItemInstance op,boolean removeProperty)
	{
		// Detaching happens before the bar lookup, so with removeProperty true op is disposed
		// whether or not the bar held it.
		if(op != null)
		{
			EquipmentData data = op.getEquipment();
						
			if(removeProperty == true)
			{
				data.attachedProperties.remove(op);
				op.dispose();
			}
			
			int count = equipList.indexOf(op);
			if(count != -1)
			{
				--equipCount;
				// Set to null instead of removed so later entries, and the controls that mirror
				// them, keep their indices.
				equipList.set(count, null);
				return true;
			}
		}
		return false;
	}

	/*control*/
	
	//[M] 自动寻找穿腕位，并返回寻址值
	protected final int equip(ProgressTracker master,ItemInstance op)
	{
		// Lets the tracker choose the slot and passes no control or group, so no UI is touched.
		return equipTo(master,op,null,null,0,0,1,1);
	}
	
	/**
	 * Equips into the given slot index, also without UI.
	 */
	protected final int equip(ProgressTracker master,ItemInstance op,int location)
	{
		return equipAt(master,op,location,null,null,0,0,1,1);
	}
	
	protected final int unequip(ProgressTracker master,ItemInstance op)
	{
		// The equipment type selects which row of the tracker's slot table is searched.
		byte type = op.getEquipment().getType();
		
		ItemInstance[] list = master.equipSlots[type];
		// Only the first slot holding this exact instance is cleared.
		for(int i=0; i<list.length; ++i)
		{
			ItemInstance each = list[i];
			if(each == op)
			{
				list[i] = null;
				break;
			}
		}
		
		int[] fragment = op.getPropertyDatas();
		int count = fragment.length;
		for(int i=0; i<count; ++i)
		{
			// Indices 0, 2 and 12 to 16 are never set from the piece's values; 0 and 2 change only
			// through the rescaling in cases 1 and 3.
			if((i >= 12 && i <= 16) == true || i == 0 || i == 2)
			{
				continue;
			}
			
			final int c = master.properties[i];
			final int d = fragment[i];
			// e is the tracker's value with this piece's contribution taken off.
			final int e = c-d;
			switch(i)
			{
			case 1:
				// Index 0 keeps roughly its ratio to index 1: with 50 at 0, 100 at 1 and a piece
				// giving 20, e is 80 and index 0 becomes 50*80/100 = 40. The division reads the
				// old index 1, as setProperty stores e only afterwards; the zero test avoids
				// dividing by zero.
				if(master.properties[1] != 0)
				{
					boolean wasZero = master.properties[0] == 0;
					long value = master.properties[0] * e;
					master.properties[0] = (int) (value / master.properties[1]);
					//[M] a non-zero value does not drop to zero
					if(wasZero == false && master.properties[0] == 0)
					{
						// For example 1 at index 0 with index 1 going from 100 to 50 gives
						// 1*50/100 = 0, which becomes 1.
						master.properties[0] = 1;
					}
				}
				break;
			case 3:
				// Same rescaling for index 2 against index 3, with the same floor of 1.
				if(master.properties[3] != 0)
				{
					boolean wasZero = master.properties[2] == 0;
					long value = master.properties[2] * e;
					master.properties[2] = (int) (value / master.properties[3]);
					if(wasZero == false && master.properties[2] == 0)
					{
						master.properties[2] = 1;
					}
				}
				break;
			}
			
			//{+} 删除装备，移除属性
			master.setProperty(i,e);
		}
		
		// Returns the piece's new bar index, or -1 when the bar is full.
		return addEquipment(op);
	}
	
	protected final int getEquipCount()
	{
		return equipCount;
	}
	
	protected final List<ItemInstance> getEquipment()
	{
		// The live list, holes included; edits made through it do not update equipCount.
		return equipList;
	}
	
	protected final boolean bindEquipment(ItemInstance op,ControlGroup group,int type,int state,int col,int row)
	{
		boolean flag;
		
		// The bar index doubles as the control index, so group needs a control at every index the
		// bar can use.
		int count = addEquipment(op);
		if(count == -1)
		{
			flag = false;
		}
		else
		{
			EquipmentData data = op.getEquipment();
			
			// The cast assumes the controls in group are ListItems.
			ListItem item = (ListItem) group.getControl(count);
			item.setTag(op);
			item.addUIPainter(data,type,state,col,row);
			
			flag = true;
		}
		
		return flag;
	}
	
	protected final void unbindEquipment(ItemInstance op,boolean removeProperty,ListItem item)
	{
		// The control is cleared only when op really left the bar, so an unknown op leaves item as
		// it is.
		if(removeEquipment(op,removeProperty) == true && item != null)
		{
			//[M] clear item
			item.setTag(null);
			item.setText(null);
			item.clearUIPainters();
			item.clearUIActions();
			item.clearShapes();
		}
	}
	
	//[M] 自动寻找穿戴装备的空余空位
	protected final int equipTo(ProgressTracker master,ItemInstance op,ListItem item,ControlGroup group,int type,int state,int col,int row)
	{
		// findReplaceSlot picks the index within the row for this equipment type; equipAt does the
		// rest.
		int location = master.findReplaceSlot(op.getEquipment().getType());
		
		return equipAt(master,op,location,item,group,type,state,col,row);
	}
	
	protected final int equipAt(ProgressTracker master,ItemInstance op,int location,ListItem item,ControlGroup group,int type,int state,int col,int row)
	{
		EquipmentData data = op.getEquipment();
		// Index 13 of the tracker must reach the equipment's limit level; otherwise nothing
		// changes and -1 is returned.
		if(data.getLimitLevel() > master.properties[13])
		{
			return -1;
		}
		
		byte itemType = data.getType();
		ItemInstance tmpItem = op;
		// op leaves the bar first without being detached, which clears item and frees a hole, so a
		// displaced piece can return to the bar even when it was full.
		unbindEquipment(op, false, item);
		
		ItemInstance[] currentSlots = master.getPutOnEquipment(itemType);
		
		// An occupied slot goes through unequipWithControl, so the occupant's values come off
		// before op's go on, and it is drawn in group at its new bar index.
		if(currentSlots[location] != null)
		{
			unequipWithControl(master, currentSlots[location], group, type,state,col,row);
		}
		
		master.equipSlots[itemType][location] = tmpItem;
		
		int[] fragment = op.getPropertyDatas();
		int count = fragment.length - 1;
		// Walks the indices from the end with the same skips as unequip, but adding the piece's
		// values.
		for(int i=count; i>=0; --i)
		{
			if((i >= 12 && i <= 16) == true || i == 0 || i == 2)
			{
				continue;
			}
			
			final int c = master.properties[i];
			final int d = fragment[i];
			final int e = c+d;
			switch(i)
			{
			case 1:
				if(master.properties[1] != 0)
				{
					// Rescaled without the floor of 1 that unequip applies: 40 at 0, 80 at 1 and a
					// piece giving 20 make e 100 and index 0 40*100/80 = 50.
					master.properties[0] = master.properties[0] * e / master.properties[1];
				}
				break;
			case 3:
				if(master.properties[3] != 0)
				{
					master.properties[2] = master.properties[2] * e / master.properties[3];
				}
				break;
			}
			
			//{+} 装备，附加属性
			master.setProperty(i,e);
		}
		
		// The slot index used, which is what equip callers get back.
		return location;
	}
	
	/**
	 * 解除装备，同时在指定控制点的视觉区域中显示装备图形信息
	 * @param group 指定控制点所在的渲染场景
	 */
	protected final boolean unequipWithControl(ProgressTracker master,ItemInstance op,ControlGroup group,int type,int state,int col,int row)
	{
		boolean flag;
		
		// unequip returns the piece to the bar, and that bar index picks the control that now
		// shows it.
		int count = unequip(master,op);
        if(count == -1)
        {
        	flag = false;
        }
        else
        {
        	//[M] unequip
            if(group != null)
            {
            	EquipmentData data = op.getEquipment();
            	
            	ListItem item = (ListItem) group.getControl(count);
            	item.setTag(op);
        		item.addUIPainter(data,type,state,col,row);
            }
            
            flag = true;
        }
		
		return flag;
	}
	
	//[M] 刷新、（添加）控制点显示信息
	//@param type 过滤装备类型，如果不过滤则置为-1
	protected final void refreshEquipmentControls(byte type,ControlGroup group,int state,int lawful, int col, int row)
	{
		// count is the bar length including holes.
		int count = equipList.size();
		List<Control> controls = group.getControls();
		int controlCount = controls.size();
		
		int position;
		int control;
		// A type of -1 shows every entry; any other value shows only that type.
		if(type != -1)
		{
			/**
			 * 附加类型过滤功能，先查找指定类型的装备
			 */
			position = 0;
			// Matches are packed from control 0 in bar order: bar [A type 1, hole, B type 2, C
			// type 1] with type 1 puts A on control 0, C on control 1, and leaves the other
			// controls cleared.
			for(control = 0; control < controlCount; control++)
			{
				ListItem item = (ListItem) controls.get(control);
				//[M]clear
				item.setTag(null);
				item.setText(null);
				item.clearUIPainters();
				item.clearUIActions();
				item.clearShapes();
				
				if(position<count)
				{
					EquipmentData each = null;
					ItemInstance op = equipList.get(position);
					if(op != null)
					{
						each = op.getEquipment();
					}
					// Skips holes and other types; when the bar runs out, each becomes null and
					// this control stays empty.
					while(each == null || each.getType() != type)
					{
						++position;
						if(position < count)
						{
							op = equipList.get(position);
							if(op != null)
							{
								each = op.getEquipment();
							}
							else
							{
								each = null;
							}
						}
						else
						{
							each = null;
							break;
						}
					}
						
					if(each != null)
					{
						item.setTag(op);
						item.addUIPainter(each,state,lawful, col, row);
						
						// Moves past the shown piece so the next control searches after it.
						position++;
					}
				}
			}
		}
		
		/**
		 * 不带有类型过滤功能的普通显示方式
		 */
		else
		{
			// Control i mirrors bar entry i, so group needs at least as many controls as bar
			// entries; controls past the bar end are left alone, and only tags and painters are
			// reset here.
			for(int i = 0; i < count; i++)
			{
				ListItem item = (ListItem) controls.get(i);
				ItemInstance op = equipList.get(i);

				item.setTag(op);				
				item.clearUIPainters();
				if(op != null)
				{
					item.addUIPainter(op.getEquipment(),state,lawful, col, row);
				}
			}
		}
	}
	
	//@param type 过滤装备类型，如果不过滤则置为-1
	protected final void sortEquipmentControls(byte          type,
			                                   ControlGroup  group,
			                                   int           state,
			                                   int           lawful,
			                                   int           col,
			                                   int           row,
			                                   boolean       ascending)
	{
		/**
		 * 装备栏去null
		 */
		int count = equipList.size();
		// Dropping holes renumbers the bar, so indices returned earlier by addEquipment no longer
		// match.
		for(int i = count - 1; i >= 0; --i)
		{
			if(equipList.get(i) == null)
			{
				equipList.remove(i);
			}
		}
		
		/**
		 * 装备排序
		 */
		count = equipList.size();
		ItemInstance op1,op2;
		EquipmentData data1,data2;
		// Bubble sort on the equipment order id; the strict comparison keeps equal ids in their
		// old order.
		for(int i = 0; i < count - 1; ++i)
		{
			for(int j = 0; j < count - 1 - i; ++j)
			{
				op1 = equipList.get(j);
				op2 = equipList.get(j + 1);
				
				data1 = op1.getEquipment();
				data2 = op2.getEquipment();
				
				if(ascending == true)
				{
					if(data1.getOrderId() > data2.getOrderId())
					{
						equipList.set(j, op2);
						equipList.set(j + 1, op1);
					}
				}
				else
				{
					if(data1.getOrderId() < data2.getOrderId())
					{
						equipList.set(j, op2);
						equipList.set(j + 1, op1);
					}
				}
			}
		}
		
		/**
		 * 装备刷新
		 */
		int position;
		int control;
		List<Control> list = group.getControls();
		int controlCount = list.size();
		for(control = 0; control < controlCount; control++)
		{
			ListItem item = (ListItem) list.get(control);
			
			//[M]clear
			item.setTag(null);
			item.setText(null);
			item.clearUIPainters();
			item.clearUIActions();
			item.clearShapes();
			
			// A piece of another type leaves its control empty in place rather than being packed,
			// unlike refreshEquipmentControls.
			if(control < count)
			{
				ItemInstance each = equipList.get(control);
				if(type == -1 || each.getEquipment().getType() == type)
				{
					item.setTag(each);
					item.addUIPainter(each.getEquipment(),state,lawful, col, row);
				}
			}
		}
	}
	
	protected final void sortEquipment(TargetFilter filter,
            						   boolean ascending)
	{
		/**
		 * 装备栏去null
		 */
		int count = equipList.size();
		// Same hole removal as sortEquipmentControls, so bar indices change; no control is
		// refreshed here.
		for(int i = count - 1; i >= 0; --i)
		{
			if(equipList.get(i) == null)
			{
				equipList.remove(i);
			}
		}
		
		/**
		 * 装备排序
		 */
		count = equipList.size();
		ItemInstance op1,op2;
		for(int i = 0; i < count - 1; ++i)
		{
			for(int j = 0; j < count - 1 - i; ++j)
			{
				op1 = equipList.get(j);
				op2 = equipList.get(j + 1);
								
				// Ascending swaps a pair when filter.matches(op1, op2) is true, descending when it
				// is false, so matches defines what counts as out of order.
				if(ascending == true)
				{
					if(filter.matches(op1, op2) == true)
					{
						equipList.set(j, op2);
						equipList.set(j + 1, op1);
					}
				}
				else
				{
					if(filter.matches(op1, op2) == false)
					{
						equipList.set(j, op2);
						equipList.set(j + 1, op1);
					}
				}
			}
		}
	}
	
	protected final void sortGoods(PairMatcher matcher,
			                       boolean     ascending)
	{
		/**
		 * 物品栏去除数量为0的物品
		 */
		UsableItem item;
		
		int count = goodsList.size();
		// Only counts of exactly 0 are dropped; goodsCount stays as is, since removeGoods already
		// lowered it when the count reached 0.
		for(int i = count - 1; i >= 0; --i)
		{
			//{+} 考虑到刷新控制点等操作，物品可放置物品栏中，但数量为0
			item = goodsList.get(i);
			if(item.getCount() == 0)
			{
				goodsList.remove(i);
			}
		}
		
		/**
		 * 物品排序
		 */
		count = goodsList.size();
		UsableItem tmpItem1,tmpItem2;
		// Same bubble sort as the equipment version, but matcher decides each swap.
		for(int i = 0; i < count - 1; ++i)
		{
			for(int j = 0; j < count - 1 - i; ++j)
			{
				tmpItem1 = goodsList.get(j);
				tmpItem2 = goodsList.get(j + 1);
				
				if(ascending == true)
				{
					if(matcher.matches(tmpItem1, tmpItem2) == true)
					{
						goodsList.set(j, tmpItem2);
						goodsList.set(j + 1, tmpItem1);
					}
				}
				else
				{
					if(matcher.matches(tmpItem1, tmpItem2) == false)
					{
						goodsList.set(j, tmpItem2);
						goodsList.set(j + 1, tmpItem1);
					}
				}
			}
		}
	}
	
	/**
	 * Returns the list index of the stack, or -1. goodsCount counts entries with a positive count,
	 * not units.
	 */
	protected final int addGoods(UsableItem item,int count)
	{
		// A non-positive count is refused before anything else, with no change.
		if(count <= 0)
		{
			return -1;
		}
		
		// Tested before the held check, so a full bar also refuses to raise a stack already held.
		if(goodsCount >= goodsCapacity)
		{
			System.out.println("物品栏已满，不可添加物品！");
			
			return -1;
		}

		int listCount = goodsList.size();
		int currentIndex = goodsList.indexOf(item);
		
		// A count of zero or less means the item is not held. It takes its own old entry when one
		// is listed, else the first zero-count entry, or is appended.
		int amount = item.getCount();
		if(amount <= 0)
		{
			//look for the first slot holding an empty item
			int location = -1;
			int last = 0;
			// Looks for the first entry whose count is exactly 0.
			for(int i=0; i<listCount; ++i)
			{
				if(goodsList.get(i).getCount() == 0)
				{
					location = i;
					break;
				}
				last = i;
			}
			
			//no empty slot found
			if(location == -1)
			{
				for(int i=last; i<listCount; ++i)
				{
					if(goodsList.get(i).getCount() == 0)
					{
						item.setCount(count);
						goodsList.set(i,item);
						
						++goodsCount;
							
						return i;
					}
				}
				
				// Appended, so the index returned is the old size; addGoodsToControl compares
				// against that to spot new stacks.
				goodsList.add(item);
				item.setCount(count);
				
				++goodsCount;
				
				return listCount;
			}
			
			//[M] take the item's own old entry if it has one, else the empty slot
			if(currentIndex != -1)
			{
				// Reuses the item's own entry so the same object does not appear twice and no
				// other entry moves.
				location = currentIndex;
			}
						
			item.setCount(count);
			// Without its own entry the item overwrites a different emptied item: list [X 3, Y 0,
			// Z 5] with unlisted W added at 2 puts W at 1 and drops Y from the list.
			goodsList.set(location,item);
			
			++goodsCount;
							
			return location;
		}
		
		//[M] the item is already in the list: only raise its count
		item.setCount(amount+count);
		
		// A held stack grows in place, 4 plus 3 giving 7, and goodsCount is unchanged.
		return goodsList.indexOf(item);
	}
	
	/**
	 * Emptied items stay listed at count 0 so their controls can still be refreshed; goodsCount
	 * falls only when the count lands exactly on 0, and a null item returns 0.
	 */
	protected final int removeGoods(UsableItem item, int count)
	{
		if(item != null)
		{
			item.setCount(item.getCount()-count);
			
			int info = item.getCount();
			if(info == 0)
			{
				--goodsCount;
			}
			
			return info;
		}
		return 0;
	}
	
	//[M] applies the goods' properties to the actor
	protected final int consumeGoods(SpriteActor master,
			                         UsableItem  item,
			                         int         count)
	{
		// Nothing happens unless the stack holds at least count; the unchanged count is then
		// returned.
		int amount = item.getCount();
		if(amount >= count)
		{
			int fragment[] = item.getPropertyDatas();
			int length = fragment.length-1;
			for(int i=length; i>=0; --i)
			{
				// Every index, with no skips, gains the item's value times count: 5 held, 2 used
				// and 10 at index 0 add 20 there and leave 3.
				int next = master.properties[i]+fragment[i]*count;
				master.setProperty(i,next);
			}
			
			amount = removeGoods(item,count);
		}
		
		return amount;
	}
	
	protected final int getGoodsCount()
	{
		return goodsCount;
	}
	
	protected final List<UsableItem> getGoods()
	{
		return goodsList;
	}
	
	protected final boolean addGoodsToControl(UsableItem item,
			                                  int        count,
			                                  ControlGroup group,
			                                  int          state,
			                                  int          lawful, 
			                                  int          col, 
			                                  int          row)
	{
		boolean flag;
		
		// Both are taken before addGoods changes the list and the count.
		int sizeBeforeAdding = goodsList.size();
		boolean wasEmpty = item.getCount() <= 0;
		int index = addGoods(item, count);
		if(index == -1)
		{
			flag = false;
		}
		else
		{
			// The list index returned by addGoods is also the control index.
			ListItem currentControl = (ListItem) group.getControl(index);
			// Appended stacks and stacks that were empty get a painter; raised stacks only get
			// new text.
			if(sizeBeforeAdding == index || wasEmpty)
			{
				currentControl.setTag(item);
				currentControl.addUIPainter(item,state,lawful, col, row);
			}
			currentControl.setText(String.valueOf(item.getCount()));
			
			flag = true;
		}
		
		return flag;
	}
	
	protected final boolean consumeGoodsToControl(SpriteActor master,
			                                      UsableItem  item,
			                                      int         count,
			                                      ListItem    listItem,
			                                      short       digitsAfterData)
	{
		// Kept so the result can tell whether consumeGoods did anything.
		int before = item.getCount();
		
		int amount = consumeGoods(master,item,count);
		// 0 means the stack was used up; it stays listed, so only the control is cleared.
		if(amount == 0)
		{
			/**
			 * clear the selected control
			 */
			listItem.setTag(null);
			listItem.setText(null);
			listItem.clearUIPainters();
			listItem.clearUIActions();
			listItem.clearShapes();
		}
		else
		{
			/**
			 * show the remaining amount with text
			 */
			if(digitsAfterData == -1)
			{
				// A digitsAfterData of -1 picks plain text; other values pass the amount to
				// setDigitalText.
				listItem.setText(String.valueOf(amount));
			}
			else
			{
				listItem.setDigitalText(amount,digitsAfterData);
			}
		}
		
		// False when consumeGoods refused for too few items, or when count was 0.
		return before == amount ? false : true;
	}
	
	protected final void refreshGoodsControl(UsableItem item,int count,ListItem listItem,short digitsAfterData)
	{
		// Same control update as consumeGoodsToControl, but no properties reach an actor.
		int amount = removeGoods(item,count);
		if(amount == 0)
		{
			listItem.setTag(null);
			listItem.setText(null);
			listItem.clearUIPainters();
			listItem.clearUIActions();
			listItem.clearShapes();
		}
		else
		{
			if(digitsAfterData == -1)
			{
				listItem.setText(String.valueOf(amount));
			}
			else
			{
				listItem.setDigitalText(amount,digitsAfterData);
			}
		}
	}
	
	//[M] fills the controls with the goods in the order range,
	//without clearing the other controls
	protected final void refreshGoodsList(ControlGroup group,int state,int lawful, int col, int row, short digitsAfterData, int minOrder, int maxOrder)
	{
		List<Control> list = group.getControls();
		int count = goodsList.size();
		// Control i mirrors list index i, so group needs at least as many controls as goods
		// entries.
		for(int i=0; i<count; ++i)
		{
			ListItem listItem = (ListItem) list.get(i);
			UsableItem item = goodsList.get(i);
			int amount = item.getCount();
			int order = item.getOrderId();
			// Emptied stacks and order ids outside minOrder to maxOrder, both inclusive, are
			// skipped, and their controls keep what they showed.
			if(amount > 0 && order >= minOrder && order <= maxOrder)
			{
				listItem.setTag(item);
				listItem.addUIPainter(item,state,lawful, col, row);
				if(digitsAfterData == -1)
				{
					listItem.setText(String.valueOf(amount));
				}
				else
				{
					listItem.setDigitalText(amount,digitsAfterData);
				}
			}
		}
	}
	
	protected final void refreshGoodsListFull(ControlGroup group,int state,int lawful, int col, int row, short digitsAfterData, int minOrder, int maxOrder)
	{
		/**
		 * 先清空所有的控制点显示信息
		 */
		List<Control> list = group.getControls();
		int control;
		
		int count = goodsList.size();
		// Every control is cleared first, including those past the goods list, then matching goods
		// are drawn at their own index.
		for(control = 0; control < list.size(); control++)
		{
			ListItem listItem = (ListItem) list.get(control);
			
			listItem.setTag(null);
			listItem.setText(null);
			listItem.clearUIPainters();
			listItem.clearUIActions();
			listItem.clearShapes();
			
			if(control<count)
			{				
				UsableItem item = goodsList.get(control);
				int amount = item.getCount();
				int order = item.getOrderId();
				if(amount > 0 && order >= minOrder && order <= maxOrder)
				{
					listItem.setTag(item);
					listItem.addUIPainter(item,state,lawful, col, row);
					if(digitsAfterData == -1)
					{
						listItem.setText(String.valueOf(amount));
					}
					else
					{
						listItem.setDigitalText(amount,digitsAfterData);
					}
				}
			}
		}
	}
	
	protected final void sortGoodsControls(ControlGroup group,
			                               int          state,
			                               int          lawful, 
			                               int          col, 
			                               int          row,
			                               short        digitsAfterData,
			                               boolean      ascending,
			                               int          minOrder,
			                               int          maxOrder)
	{
		/**
		 * 物品栏去除数量为0的物品
		 */
		UsableItem item;
		int count = goodsList.size();
		// Zero-count stacks are dropped before sorting, which renumbers the goods list.
		for(int i = count - 1; i >= 0; --i)
		{
			//{+} 考虑到刷新控制点等操作，物品可放置物品栏中，但数量为0
			item = goodsList.get(i);
			if(item.getCount() == 0)
			{
				goodsList.remove(i);
			}
		}
		
		/**
		 * 物品排序
		 */
		count = goodsList.size();
		UsableItem tmpItem1,tmpItem2;
		for(int i = 0; i < count - 1; ++i)
		{
			for(int j = 0; j < count - 1 - i; ++j)
			{
				tmpItem1 = goodsList.get(j);
				tmpItem2 = goodsList.get(j + 1);
				
				// Sorted by order id, keeping equal ids in their old order.
				if(ascending == true)
				{
					if(tmpItem1.getOrderId() > tmpItem2.getOrderId())
					{
						goodsList.set(j, tmpItem2);
						goodsList.set(j + 1, tmpItem1);
					}
				}
				else
				{
					if(tmpItem1.getOrderId() < tmpItem2.getOrderId())
					{
						goodsList.set(j, tmpItem2);
						goodsList.set(j + 1, tmpItem1);
					}
				}
			}
		}
		
		/**
		 * 物品刷新
		 */
		List<Control> list = group.getControls();
		int control;
		int orderId;
		int controlCount = list.size();
		for(control = 0; control < controlCount; control++)
		{
			ListItem listItem = (ListItem) list.get(control);
			listItem.setTag(null);
			listItem.setText(null);
			listItem.clearUIPainters();
			listItem.clearUIActions();
			listItem.clearShapes();
			
			if(control<count)
			{				
				item = goodsList.get(control);
				orderId = item.getOrderId();
				// Only the order range is tested, since zero-count stacks are already gone.
				if(orderId >= minOrder && orderId <= maxOrder)
				{
					listItem.setTag(item);
					listItem.addUIPainter(item,state,lawful, col, row);
					if(digitsAfterData == -1)
					{
						listItem.setText(String.valueOf(item.getCount()));
					}
					else
					{
						listItem.setDigitalText(item.getCount(),digitsAfterData);
					}
				}
			}
		}
	}
	
	
	/**
	 * 分解
	 * @return 返回分解所得到的部件元素，金钱不足或栏位放不下全部部件时返回null
	 */
	protected final PartElement[] decompose(ProgressTracker master,BaseItem base,int combination)
	{
		// Goods parts resolve to the same objects read puts into goodsList, so their counts are
		// the stack sizes.
		GameData data = GameBridge.getInstance().getGameDataAddin();
		
		InventoryData[] parts = base.getDecompositionParts();
		// Index 16 of the tracker holds the money; combination picks one of the item's
		// decomposition recipes.
		int currentMoney = master.getProperty(16);
		int newMoney = currentMoney - parts[combination].getMoney();
		
		// The bars must take every part before anything is spent: equipment needs free slots or
		// holes, and each goods add needs the bar below capacity, as addGoods refuses otherwise.
		int freeSlots = Math.max(equipCapacity - equipList.size(), 0) + Collections.frequency(equipList, null);
		// stacks follows goodsCount through the adds: capacity 10 with 9 stacks, an unheld part A
		// and a held part B sees A pass at 9 and raise it to 10, then B fail at 10 < 10, as
		// addGoods would refuse B.
		int stacks = goodsCount;
		boolean fits = true;
		for(PartElement element : parts[combination].getPartsElements())
		{
			// Equipment parts use one slot per unit; goods parts with a count of 0 are ignored, as
			// addGoods returns -1 for them with no change.
			if(element.getItemType() == 0)
			{
				freeSlots -= element.getItemCount();
			}
			else if(element.getItemCount() > 0)
			{
				fits &= stacks < goodsCapacity;
				if(((UsableItem) data.getGoodsDatas()[element.getItemID()]).getCount() <= 0)
				{
					++stacks;
				}
			}
		}
		
		PartElement[] result;
		
		// Money and room are all checked before the first change, so a refusal leaves tracker and
		// bars untouched.
		if(newMoney >= 0 && fits && freeSlots >= 0)
		{
			//[M] expend money
			master.setProperty(16,newMoney);
			
			//[M] return element data
			result = parts[combination].getPartsElements();
			for(int i=0; i<result.length; ++i)
	        {
	            PartElement element = result[i];
	            if(element.getItemType() == 0)
	            {
	                for(int j=0; j<element.getItemCount(); ++j)
	                {
	                	// A new instance is created per unit, so a count of 3 adds three pieces.
	                	addEquipment(((EquipmentData) data.getEquipments()[element.getItemID()]).create());
	                }
	            }
	            else
	            {
	            	addGoods((UsableItem) data.getGoodsDatas()[element.getItemID()],element.getItemCount());
	            }
	        }
		}
		else
		{
			// null covers both too little money and too little room.
			result = null;
		}
		
		return result;
	}
	
	/**
	 * 升华
	 * @param base 需要升华的物品
	 * @return 返回升华物品的推荐结果
	 */
	protected final BaseItem compose(BaseItem base)
	{
		// Each item that base can go into is tried in turn, and the first recipe that passes every
		// check is carried out.
		BaseItem[] composable = base.getCanComposeItems();
		if(composable==null)
		{
			return null;
		}
		
		UsableItem take;
		int itemType;
		
		// itemType 1 marks base as goods and 0 as equipment, matching the part elements' type
		// codes.
		if(base instanceof UsableItem)
		{
			take = (UsableItem) base;
			itemType = 1;
		}
		else
		{
			take = null;
			itemType = 0;
		}
		
		GameData data = GameBridge.getInstance().getGameDataAddin();
		
		for(int i=0; i<composable.length; ++i)
	    {
			BaseItem item = composable[i];
			InventoryData[] combinations = item.getCompositionParts();
	        for(InventoryData data0 : combinations)
	        {
	            PartElement[] parts = data0.getPartsElements();
	            for(int j=0; j<parts.length; ++j)
	            {
	            	PartElement part = parts[j];
	            	// A recipe qualifies only if some part j names base itself; a goods base must
	            	// also hold that part's count.
	            	if(part.getItemType() == itemType && part.getItemID() == base.getId()
	            			&& (itemType == 0 || itemType == 1 && take.getCount() >= part.getItemCount()))
	            	{
	            		boolean flag = true;
	            		for(int k=0; k<parts.length; ++k)
	            		{
	            			if(k == j)
	            			{
	            				continue;
	            			}
	            			
	            			PartElement element = parts[k];
	            			// An equipment part needs only one piece with that id somewhere in the
	            			// bar; its count is not compared.
	            			if(element.getItemType() == 0)
	            			{
	            				EquipmentData op = data.getEquipment(element.getItemID());
	            				boolean flag0 = false;
	            				for(ItemInstance match : equipList)
	            				{
	            					if(match != null)
	            					{
	            						if(match.getEquipment().getId() == op.getId())
	                					{
	                						flag0 = true;
	                						break;
	                					}
	            					}
	            				}
	            				if(flag0 == false)
	            				{
	            					flag = false;
	            					break;
	            				}
	            			}
	            			else
	            			{
	            				UsableItem match = data.getGoods(element.getItemID());
	            				// A goods part needs a held stack with at least the part's count.
	            				if(hasGoods(match) == false || match.getCount() < element.getItemCount())
	            				{
	            					flag = false;
	            					break;
	            				}
	            			}
	            		}
	            		if(flag==false)
	            		{
	            			continue;
	            		}
	            		
	            		// The bar must take the product before any part is used up. A goods part used
	            		// up frees its stack, and an equipment part leaves a hole.
	            		int stacks = goodsCount;
	            		// hole starts as free room in the bar and turns true when any equipment
	            		// part will be removed and leave a hole.
	            		boolean hole = equipList.size() < equipCapacity || equipList.contains(null);
	            		for(PartElement element : parts)
	            		{
	            			if(element.getItemType() == 0)
	            			{
	            				hole = true;
	            			}
	            			else if(data.getGoods(element.getItemID()).getCount() == element.getItemCount())
	            			{
	            				// A part using a whole stack empties it, so removeGoods lowers
	            				// goodsCount: 5 stacks at capacity 5 with a part taking all of a
	            				// 2-stack leaves 4, room for a goods product.
	            				--stacks;
	            			}
	            		}
	            		// A failed room check moves on to the next recipe instead of giving up.
	            		if(item instanceof UsableItem ? stacks >= goodsCapacity : !hole)
	            		{
	            			continue;
	            		}
	            		
	            		for(PartElement element : parts)
	            		{
	            			if(element.getItemType() == 0)
	            			{
	            				EquipmentData op = data.getEquipment(element.getItemID());
	            				ItemInstance target = null;
	            				for(ItemInstance match : equipList)
	            				{
	            					if(match != null)
	            					{
	            						if(match.getEquipment().getId() == op.getId())
	                					{
	                						target = match;
	                						break;
	                					}
	            					}
	            				}
	            				if(target != null)
	            				{
	            					// The first piece with that id is taken off, detached and
	            					// disposed, leaving a hole.
	            					removeEquipment(target,true);
	            				}
	            			}
	            			else
	            			{
	            				UsableItem match = data.getGoods(element.getItemID());
	            			    // Emptied stacks stay listed at count 0, which hasGoods then
	            			    // reports as not held.
	            			    removeGoods(match,element.getItemCount());
	            			}
	            		}
	            		
	            		//{note:添加}当不获得装备时，升华结果直接加入到物品栏
	            		if(item instanceof UsableItem)
	            		{
	            			// The product arrives as one unit or one new instance, after every
	            			// part, base included, was used.
	            			addGoods((UsableItem) item, 1);
	            		}
	            		else
	            		{
	            			addEquipment(((EquipmentData) item).create());
	            		}
	            		
	            		return item;
	            	}
	            }
	        }
		}
	    // null when no recipe can be carried out now.
	    return null;
	}
	
	/*set*/
	
	public final void setGoodsCapacity(int goodsCapacity)
	{
		// Not checked against goodsCount; setting it below that just makes addGoods refuse.
		this.goodsCapacity = goodsCapacity;
	}
	
	public final void setEquipCapacity(int equipCapacity)
	{
		// Not checked either; holes can still be filled beyond it.
		this.equipCapacity = equipCapacity;
	}
	
	/*base*/

	@Override
	public final void dispose()
	{
		//[M] clear list
		if(goodsList != null)
		{
			// Lists become null, so this object cannot be used afterwards; getInstance builds a
			// new one because instance is reset below.
			goodsList.clear();
			goodsList = null;
		}
		if(equipList != null)
		{
			equipList.clear();
			equipList = null;
		}
		
		GameBridge.getInstance().getGameDataAddin().clearEquipmentOps();
		
		instance = null;
	}

	/*file*/
	
	@Override
	public final void write(DataOutputStream out) throws Exception
	{
        // Layout is goods capacity, entry count, then a short id and an int count per entry, zero
        // counts included, then the same for equipment; read consumes the fields in exactly this
        // order.
        out.writeInt(goodsCapacity);
        
        int goodCount = goodsList.size();
        out.writeInt(goodCount);
        for(UsableItem item : goodsList)
		{
			out.writeShort(item.getId());
			out.writeInt(item.getCount());
		}
		
        out.writeInt(equipCapacity);
        
		int equipmentCount = equipList.size();
		out.writeInt(equipmentCount);
		
		for(ItemInstance item : equipList)
		{
			if(item == null)
			{
				// -1 marks a hole, so -1 is reserved and every equipment id must fit a signed
				// short.
				out.writeShort(-1);
				continue;
			}
			//write short EquipmentData id
			out.writeShort((item.getEquipment()).getId());
			//write the instance's own data
			item.write(out);
		}
	}

	/**
	 * Rebuilds both bars in place from the layout write produces; the lists must still exist, so
	 * it cannot follow dispose.
	 */
	@Override
	public final void read(DataInputStream in) throws Exception
	{	
		GameData data = GameBridge.getInstance().getGameDataAddin();
				
		goodsCapacity = in.readInt();
		// The local goodsCount shadows the field; this.goodsCount is rebuilt from the entries with
		// a positive count.
		int goodsCount = in.readInt();
		goodsList.clear();
		this.goodsCount = 0;
        
		for(int i=0; i<goodsCount; ++i)
		{
			short id = in.readShort();
			int count = in.readInt();
			// Each entry is the game data's own goods object for that id, so reading sets that
			// object's count there too.
			UsableItem each = (UsableItem) data.getGoodsDatas()[id];
			each.setCount(count);
			goodsList.add(each);
			if(count>0)
			{
				++this.goodsCount;
			}
		}
		
		equipCapacity = in.readInt();
		int equipmentCount = in.readInt();
		equipList.clear();
		this.equipCount = 0;
        
		for(int i=0; i<equipmentCount; ++i)
		{
			//read EquipmentData's id
			short id = in.readShort();
			// A -1 id puts a hole back directly, not counted in equipCount.
			if(id == -1)
			{
				equipList.add(null);
				continue;
			}
			
			ItemInstance each = ((EquipmentData) data.getEquipments()[id]).create();
			// The instance reads its own fields right after the id, matching item.write.
			each.read(in);
			
			// Goes through addEquipment, so it is attached to its data and counted in equipCount.
			addEquipment(each);
		}
	}
}
