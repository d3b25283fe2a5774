/*
 * Reads one condition group from a stream: four scalar fields, then three lists of short ids in
 * the order conditions, rewards, excepts, each list prefixed by its own count. Only the reward and
 * except lists are exposed, and release drops all three.
 */
package com.renvovio.brand.Mlql.item;

import java.io.DataInputStream;

public final class ConditionGroup implements Deserializable {

	@Override
	public final Deserializable readFrom(DataInputStream in) throws Exception {
		code = in.readInt();
		groupId = in.readInt();
		kind = in.readByte();
		weight = in.readShort();

		// conditions
		short slen1 = in.readByte();
		conditionIds = new short[slen1];
		for (int i = 0; i < slen1; i++) {
			conditionIds[i] = in.readShort();
		}

		// rewards
		slen1 = in.readByte();
		rewardIds = new short[slen1];
		for (int i = 0; i < slen1; i++) {
			rewardIds[i] = in.readShort();
		}

		// except
		slen1 = in.readByte();
		exceptIds = new short[slen1];
		for (int i = 0; i < slen1; i++) {
			exceptIds[i] = in.readShort();
		}

		return this;
	}
	
	protected ConditionGroup() {
	}

	public final short[] getRewardIds() {
		return rewardIds;
	}

	public final short[] getExceptIds() {
		return exceptIds;
	}

	@Override
	public final void release() {
		conditionIds = null;
		rewardIds = null;
		exceptIds = null;
	}

	private int code;
	private int groupId;
	private byte kind;
	private short weight;
	private short[] conditionIds, rewardIds, exceptIds;
}
