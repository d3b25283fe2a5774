/*
 * Base for items read from a binary stream. readFrom takes the superclass fields first, then its
 * own fields, the composition and decomposition entry lists and the packed compose codes, in that
 * order; subclasses append theirs after it. Name and description getters resolve text indexes
 * through GameBridge on each call. getCanComposeItems turns the packed codes into item objects on
 * first use, and release disposes the entry lists and leaves them null.
 */
package com.renvovio.brand.Mlql.item;

import com.renvovio.brand.famg.GameBridge;
import java.io.DataInputStream;

/**
 * 物品基类。
 */
public abstract class BaseItem extends ProgressTracker {

	/**
	 * 使用给定的游戏数据创建物品。
	 */
	public BaseItem(GameData gameData) {
		super(gameData);
		this.gameData = gameData;
	}

	/**
	 * 从数据流读取物品基础数据。
	 */
	@Override
	public Deserializable readFrom(DataInputStream dis) throws Exception {
		// Superclass fields come first in the stream, so this call must precede the reads below.
		super.readFrom(dis);
		this.id = dis.readShort();
		this.nameId = dis.readInt();
		this.orderId = dis.readInt();
		this.briefDescriptionId = dis.readInt();
		this.descriptionId = dis.readInt();
		this.price = dis.readInt();

		// A zero count yields an empty array rather than null, so after a successful read both
		// entry-list getters return arrays.
		short length = dis.readShort(); // 合成条目个数
		this.compositionParts = new InventoryData[length];
		for (int i = 0; i < length; i++) {
			this.compositionParts[i] = new InventoryData();
			this.compositionParts[i].read(dis);
		}

		length = dis.readShort(); // 分解条目个数
		this.decompositionParts = new InventoryData[length];
		for (int i = 0; i < length; i++) {
			this.decompositionParts[i] = new InventoryData();
			this.decompositionParts[i].read(dis);
		}

		length = dis.readShort();// 可合成物个数
		// A zero compose count leaves composeIds unassigned, and getCanComposeItems then returns
		// null rather than an empty array.
		if (length > 0) {
			this.composeIds = new int[length];// 可合成物id集合
			for (int i = 0; i < length; i++) {
				this.composeIds[i] = dis.readInt();
			}
		}
		return this;
	}

	/**
	 * 取得物品可以合成道具列表数据。
	 *
	 * @return 物品可以合成道具列表数据。
	 */
	public BaseItem[] getCanComposeItems() {
		// Conversion runs at most once: composeIds is cleared afterwards and composeItems stays
		// set. Lookups use the GameBridge game data, not the gameData field.
		if (this.composeItems == null && this.composeIds != null) {// 仅转化一次
			final GameData gameData = GameBridge.getInstance()
					.getGameDataAddin();
			this.composeItems = new BaseItem[this.composeIds.length];
			for (int i = 0; i < this.composeItems.length; i++) {
				// 高16位为类型，低16位为编号
				final short typeId = (short) ((this.composeIds[i] & 0xFFFF0000) >> 16);
				final short itemId = (short) (this.composeIds[i] & 0x0000FFFF);
				switch (typeId) {
					case 0:
						this.composeItems[i] = gameData.getEquipment(itemId);
						break;
					case 1:
						this.composeItems[i] = gameData.getGoods(itemId);
						break;
					default:
						break;
				}
			}
			this.composeIds = null;
		}
		return this.composeItems;
	}

	/**
	 * 取得物品名称值。
	 *
	 * @return 物品名称值。
	 */
	public String getName() {
		return GameBridge.getInstance().getText(nameId);
	}

	/**
	 * 取得物品价格值。
	 *
	 * @return 物品价格值。
	 */
	public int getPrice() {
		return this.price;
	}

	/**
	 * 取得物品简要描述值。
	 *
	 * @return 物品简要描述值。
	 */
	public String getBriefDescription() {
		return GameBridge.getInstance().getText(briefDescriptionId);
	}

	/**
	 * 取得物品详细描述值。
	 *
	 * @return 物品详细描述值。
	 */
	public String getDetailedDescription() {
		return GameBridge.getInstance().getText(descriptionId);
	}

	/**
	 * 取得物品ID值。
	 *
	 * @return 物品ID值。
	 */
	public short getId() {
		return this.id;
	}

	/**
	 * 取得道具顺序号。
	 *
	 * @return 道具顺序号。
	 */
	public int getOrderId() {
		return orderId;
	}

	/**
	 * 取得物品的合成条目列表。
	 *
	 * @return 物品的合成条目列表。
	 */
	public InventoryData[] getCompositionParts() {
		return this.compositionParts;
	}

	/**
	 * 取得物品的分解条目列表。
	 *
	 * @return 物品的分解条目列表。
	 */
	public InventoryData[] getDecompositionParts() {
		return this.decompositionParts;
	}

	@Override
	public void release() {
		// Parent state is released first; each entry is disposed before its slot is cleared, and
		// then both lists are dropped.
		super.release();
		this.composeItems = null;
		this.composeIds = null;
		for (int i = 0; i < this.compositionParts.length; i++) {
			this.compositionParts[i].dispose();
			this.compositionParts[i] = null;
		}
		for (int i = 0; i < this.decompositionParts.length; i++) {
			this.decompositionParts[i].dispose();
			this.decompositionParts[i] = null;
		}
		this.compositionParts = null;
		this.decompositionParts = null;
	}

	/**
	 * 取得物品类型值。
	 */
	public abstract byte getItemType();

	/**
	 * 物品类型值：可使用物品。
	 */
	public static final byte ITEM_CAN_USE = 1;

	/**
	 * 物品名称索引。
	 */
	private int nameId;

	/**
	 * 顺序号
	 */
	private int orderId;

	/**
	 * 物品简要描述文本索引。
	 */
	private int briefDescriptionId;

	/**
	 * 物品描述文本索引。
	 */
	private int descriptionId;

	/**
	 * 物品价格。
	 */
	private int price;

	/**
	 * 物品ID值。
	 */
	private short id;

	/**
	 * 物品合成条目数据列表。
	 */
	private InventoryData[] compositionParts;

	/**
	 * 物品分解条目数据列表。
	 */
	private InventoryData[] decompositionParts;

	/**
	 * 可合成物编码，转化为物品后清空
	 */
	private int[] composeIds;

	/**
	 * 可合成物品
	 */
	private BaseItem[] composeItems;

	/**
	 * 游戏数据
	 */
	protected GameData gameData;
}
