/*
 * Reads an equipment record on top of the base item fields, then a fixed-size float table, then
 * the data of its own ItemInstance, which is then given that table. create hands out copies of
 * that instance, and attachProperty keeps a list of extra instances that release disposes together
 * with its own.
 */
package com.renvovio.brand.Mlql.item;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;

public final class EquipmentData extends BaseItem {
	protected EquipmentData(final GameData d) {
		super(d);
		// The dimensions fix how many floats readFrom consumes: 39 × 6 = 234, read row by row.
		propertyTable = new float[39][6];
	}

	@Override
	public final Deserializable readFrom(DataInputStream in) throws Exception {
		super.readFrom(in);
		type = in.readByte();
		limitLevel = in.readShort();
		score = in.readInt();

		key = (type << 28) | (getId() << 16) | 0;
		for (int i = 0; i < propertyTable.length; i++) {
			for (int j = 0; j < propertyTable[i].length; j ++) {
				propertyTable[i][j] = in.readFloat();
			}
		}

		property.read(in);
		// The table is filled before this call, so the instance receives the values just read from
		// the stream.
		property.updateProperties(0, propertyTable, true);
		return this;
	}

	public final float[][] getPropertyTable() {
		return propertyTable;
	}

	@Override
	public final byte getItemType() {
		return 0;
	}

	public final byte getType() {
		return type;
	}

	public final short getLimitLevel() {
		return limitLevel;
	}

	public final int getScore() {
		return score;
	}

	public final int[] getPropertyDatas() {
		return property.getPropertyDatas();
		
	}

	public final ItemInstance getEquipmentData() {
		return property;
	}

	public final ItemInstance create() {
		return property.copy();
	}

	public final boolean attachProperty(ItemInstance op) {
		// Relies on the list's equals check, so attaching an instance that is already present
		// returns false and leaves the list unchanged.
		return !attachedProperties.contains(op) ? attachedProperties.add(op) : false;
	}

	@Override
	public final void release() {
		super.release();
		propertyTable = null;
		property.dispose();
		property = null;
		for (ItemInstance op : attachedProperties) {
			op.dispose();
		}
		attachedProperties.clear();
		attachedProperties = null;
	}

	private byte type;
	private short limitLevel;
	private int score;
	private ItemInstance property = new ItemInstance(this, false);
	private float[][] propertyTable;
	public List<ItemInstance> attachedProperties = new ArrayList<ItemInstance>();
	private int key;
}
