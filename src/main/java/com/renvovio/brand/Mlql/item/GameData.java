/*
 * Loads the game data file into sixteen tables of records and owns them until dispose. load opens
 * the asset, reads header values, a ProgressTracker config and an id list, then each table in
 * index order, using the table index to pick the record class. It then gathers the clip ids those
 * records reference and hands them to the animations object. The typed getters cast entries taken
 * from fixed table indexes. A sound cache, keyed by a path built from a table-12 text entry, is
 * filled on demand and emptied by stopAndRelease, releaseAllSounds and dispose.
 */
package com.renvovio.brand.Mlql.item;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.renvovio.black.platform.AssetLoader;
import com.renvovio.black.platform.RenderHooks;
import com.renvovio.black.platform.SoundPlayer;
import com.renvovio.brand.animation.AnimationHost;
import com.renvovio.brand.animation.sprite.ClipLibrary;
import com.renvovio.brand.famg.GameEngine;

public final class GameData extends AnimationHost {
	@Override
	public final void load(GameEngine g) {

		// The path is only the asset root; no further segment is appended before it is opened.
		String strFile = AssetLoader.appendRoot(new StringBuilder()).toString();
		// Allocated before the stream is opened, so the outer array exists even if reading fails,
		// and the per-table null checks in dispose and clearEquipmentOps still apply.
		records = new Deserializable[16][];
		// try open gamedata file.
		DataInputStream dis = null;
		InputStream inputStream = null;
		// Any exception while opening or parsing is printed, and whatever was read before it is
		// kept.
		try {
			inputStream = AssetLoader.open(strFile);
			dis = new DataInputStream(inputStream);
			load(dis);
			dis.close();
			dis = null;
			inputStream.close();
			inputStream = null;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs whether or not the read succeeded.
		register(this);
    }
	

	
	/**
	 * Releases and empties the attached properties of every equipment record in table 5. Does
	 * nothing for a table or record that was not read.
	 */
	public final void clearEquipmentOps() {
		if (records != null && records[5] != null) {
			for (int i = 0; i < records[5].length; i++) {
				EquipmentData h = (EquipmentData) records[5][i];
				// An entry stays null when reading stopped partway through the table.
				if (h == null) {
					continue;
				}
				for (ItemInstance op : h.attachedProperties) {
					op.dispose();
				}
				h.attachedProperties.clear();
			}
		}
	}

	@Override
	public final void dispose() {
		// Must run while the tables still exist, since it walks table 5; it also leaves each
		// equipment's attached list empty before that record's own release runs.
		clearEquipmentOps();
		for (int i = 0; i < 16; i++) {
			if (records[i] == null) {
				continue;
			}
			for (int j = 0; j < records[i].length; j++) {
				if (records[i][j] != null) {
					records[i][j].release();
				}
				records[i][j] = null;
			}
			records[i] = null;
		}
		records = null;
		releaseAllSounds();
		// After this the cache, ids and records are null, so the sound and record lookups must not
		// be called again.
		cache = null;
		ids = null;
	}

	private void load(DataInputStream in) throws Exception {
		// Each dimension is stored as a signed byte in units of 100, so a stored 8 becomes 800.
		width = in.readByte() * 100;
		height = in.readByte() * 100;
		depth = in.readByte() * 100;
		rank = in.readByte();
		tier = in.readByte();
		version = in.readInt();

		config = new ProgressTracker(this);
		config.readFrom(in);
		
		// The count is a signed byte, so the list holds at most 127 ids.
		ids = new int[in.readByte()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = in.readInt();
		}

		flags = in.readShort();

		// Stream layout for each of the 16 tables: a short count, then that many records, each
		// read by the class chosen from its table index; tables must appear in index order, and a
		// negative count makes the allocation throw.
		for (int i = 0; i < 16; i++) {
			short slen = in.readShort();
			records[i] = new Deserializable[slen];
			for (int j = 0; j < slen; j++) {
				
				Deserializable gamedataFactory = null;
				switch (i) {
					case 0:
						gamedataFactory = new PropertyDefinition();
						break;
					case 1:
						gamedataFactory = new SystemVariable();
						break;
					case 2:
						gamedataFactory = new ActorDescription();
						break;
					case 3:
						gamedataFactory = new TieredText();
						break;
					case 4:
						gamedataFactory = new ItemTemplate(this);
						break;
					case 5:
						gamedataFactory = new EquipmentData(this);
						break;
					case 6:
						gamedataFactory = new UsableItem(this);
						break;
					case 7:
						gamedataFactory = new SkillTemplate(this);
						break;
					case 8:
						gamedataFactory = new ShortArrayData();
						break;
					case 9:
						gamedataFactory = new JobTemplate(this);
						break;
					case 10:
						gamedataFactory = new ItemData(this);
						break;
					case 11:
						gamedataFactory = new ConditionGroup();
						break;
					case 12:
						gamedataFactory = new TextEntry();
						break;
					case 13:
						gamedataFactory = new EffectData(this);
						break;
					case 14:
						gamedataFactory = new IndexEntry();
						break;
					case 15:
						gamedataFactory = new EffectTable(this);
						break;
					
					default:
						// Only reachable if the loop bound is raised above 15 without a matching
						// case.
						throw new IllegalArgumentException("gamedataFactory : type error!");
						
				}
				// The record is stored before it reads, so one that fails partway stays in the
				// table half-filled and the slots after it stay null.
				records[i][j] = gamedataFactory;
				records[i][j].readFrom(in);
			}
		}
		
		
		// Passes tables 4, 7, 6, 5, 14, 13 and 15 in that order to match the parameters; each cast
		// inside holds because load creates only that class for that table.
		short[] clipsData = collectIds(
			config, 
	    	getSkillDatas(), records[7], getGoodsDatas(), getEquipments(), records[14], records[13], records[15]);

		
		StringBuilder strFileName = new StringBuilder();
		// The same two segments are built again in handleObject and in the sound methods.
		strFileName = AssetLoader.appendSegment(strFileName, (byte) 6);
		strFileName = AssetLoader.appendSegment(strFileName, (byte) 10);
		
		animations.ensureTrackArray(strFileName.toString(), clipsData, strFileName);
	}
	
	// Collects the distinct clip ids referenced by the config and the records.
	private static short[] collectIds(
			ProgressTracker animations3,
			Deserializable[] skillDatas,
			Deserializable[] enemies,
			Deserializable[] goodsDatas,
			Deserializable[] equipments,
			Deserializable[] tasks,
			Deserializable[] animations2, 
			Deserializable[] quests) {
		// Ids keep first-seen order: the config frame first, then tables 13, 4, 7, 6, 5, 14 and
		// 15. contains is a linear scan, so the cost grows with the square of the number of ids.
		List<Short> ids = new ArrayList<Short>();
		short frameIndex = animations3.getFrameIndex();
		if (!ids.contains(frameIndex)) {
			ids.add(frameIndex);
		}

		for (int i = 0; i < animations2.length; i++) {
			EffectData eventData = (EffectData) animations2[i];
			short s = eventData.getResourceIndex();
			if (!ids.contains(s)) {
				ids.add(s);
			}
		}

		for (int i = 0; i < skillDatas.length; i++) {
			short s = ((ItemTemplate) skillDatas[i]).getFrameIndex();
			if (!ids.contains(s)) {
				ids.add(s);
			}
		}
		
		for (int i = 0; i < enemies.length; i++) {
			short s = ((SkillTemplate) enemies[i]).getFrameIndex();
			if (!ids.contains(s)) {
				ids.add(s);
			}
		}
		
		for (int i = 0; i < goodsDatas.length; i++) {
			short s = ((UsableItem) goodsDatas[i]).getFrameIndex();
			if (!ids.contains(s)) {
				ids.add(s);
			}
		}

		// equipments
		for (int i = 0; i < equipments.length; i++) {
			short s = ((EquipmentData) equipments[i]).getFrameIndex();
			if (!ids.contains(s)) {
				ids.add(s);
			}
		}

		for (int i = 0; i < tasks.length; i++) {
			short s = ((IndexEntry) tasks[i]).getIndex();
			if (!ids.contains(s)) {
				ids.add(s);
			}
		}
		
		for (int i = 0; i < quests.length; i++) {
			EffectTable animation = (EffectTable) quests[i];
			// Each table-15 record contributes the indexes of its entries 0 through 7.
			for (int j = 0; j < 8; j++) {
				short s = animation.getEntry(j).getIndex();
				if (!ids.contains(s)) {
					ids.add(s);
				}
			}
		}

		// The result is never empty, because the config frame index is always added first.
		short[] res = new short[ids.size()];
		for (int i = 0; i < res.length; i++) {
			res[i] = ids.get(i);
		}
		return res;

	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	public final int getDepth() {
		return depth;
	}
	
	public final byte getRank() {
		return rank;
	}

	public final byte getTier() {
		return tier;
	}

	public final int getVersion() {
		return version;
	}

	public final int[] getIds() {
		return ids;
	}

	/**
	 * The table getters return the stored arrays themselves, so callers see and can change the
	 * live records.
	 */
	public final Deserializable[] getTasks() {
		return records[0];
	}

	public final Deserializable[] getConditions() {
		return records[11];
	}

	public final Deserializable[] getSkillDatas() {
		return records[4];
	}
	
	public final Deserializable[] getEquipments() {
		return records[5];
	}
	
	public final Deserializable[] getGoodsDatas() {
		return records[6];
	}
	
	public final Deserializable[] getItemRecords() {
		return records[7];
	}
	
	public final Deserializable[] getHeroes() {
		return records[9];
	}

	public final Deserializable[] getEnemies() {
		return records[10];
	}

	public final Deserializable[] getSystemVariables() {
		return records[1];
	}

	public final Deserializable[] getActorDescriptions() {
		return records[2];
	}

	public final Deserializable[] getAnimations2() {
		return records[3];
	}

	public final Deserializable[] getQuests() {
		return records[13];
	}

	public final Deserializable[] getStages() {
		return records[14];
	}

	/**
	 * Like the lookups further down, it indexes straight into a table with no range check, so an
	 * id outside the table throws ArrayIndexOutOfBoundsException.
	 */
	public final EffectTable getAnimation(int id) {
		return (EffectTable) records[15][id];
	}

	public final ProgressTracker getConfig() {
		return config;
	}

	public final void updateSystemVariables() {
		// Needs table 1 to have been read; load fills it only with SystemVariable records, so the
		// cast holds.
		final Deserializable[] sys = records[1];
		for (Deserializable d : sys) {
			((SystemVariable) d).reset();
		}
	}

	@Override
	public final void handleObject(Object o) {
		// Objects of any other type are ignored.
		if (o instanceof ClipLibrary) {
			
			StringBuilder strFileName = new StringBuilder();
			strFileName = AssetLoader.appendSegment(strFileName, (byte) 6);
			strFileName = AssetLoader.appendSegment(strFileName, (byte) 10);

			ClipLibrary cp = ((ClipLibrary) o);
			// Unlike the path built in load, this one gets a suffix before it names the item.
			strFileName = AssetLoader.appendSuffix(strFileName);
			animations = cp.createItem(strFileName.toString());
		}
	}

	/**
	 * The loading overloads here do nothing and always report false.
	 */
	@Override
	public final boolean loadAnimation(short id) {
		return false;
	}
	
	@Override
	public final boolean loadAnimation(short id, boolean priority, boolean disableTexMerge) {
		return false;
	}

	@Override
	public final boolean loadAnimations(boolean priority, boolean disableTexMerge,
			short... clipIds) {
		return false;
	}
	@Override
	public final boolean loadAnimations(short... clipIds) {
		return false;
	}
	
	@Override
	public final void loadMLGs(int... infos) {
	}
	
	public final short getFlags() {
		return flags;
	}

	public final SoundPlayer getOrLoadSound(int index, int id) {
		SoundPlayer s = null;
		StringBuilder strFileName = new StringBuilder();
		// index selects a table-12 TextEntry whose text becomes the last path segment and the
		// cache key.
		TextEntry text = (TextEntry) records[12][index];
		strFileName = AssetLoader.appendSegment(strFileName, (byte) 6);
		strFileName = AssetLoader.appendSegment(strFileName, (byte) 10);
		strFileName = AssetLoader.appendKey(strFileName, text.getText());
		String key = strFileName.toString();
		
		// A player is created only on a cache miss: id 0 builds a sound and id 1 builds music.
		if ((s = cache.get(key)) == null) {
			switch (id) {
			case 0:
				s = RenderHooks.createSound(strFileName);
				break;
			case 1:
				s = RenderHooks.createMusic(strFileName);
				break;
			// For any other id s stays null and null is cached, so a later call with that key
			// misses again.
			default:
				break;
			}
			cache.put(key, s);
		}
		return s;
	}

	public final void stopAndRelease(int index) {
		StringBuilder strFileName = new StringBuilder();
		TextEntry text = (TextEntry) records[12][index];
		strFileName = AssetLoader.appendSegment(strFileName, (byte) 6);
		strFileName = AssetLoader.appendSegment(strFileName, (byte) 10);
		strFileName = AssetLoader.appendKey(strFileName, text.getText());
		String key = strFileName.toString();
		

		try {
			SoundPlayer s;
			// Nothing happens if no player is cached under the key; if stop or close throws, the
			// trace is printed and the entry stays in the cache.
			if ((s = cache.get(key)) != null) {
				s.stop();
				s.close();
				cache.remove(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void releaseAllSounds() {
		if (cache != null) {
			try {
				// If stop or close throws, the remaining players are not visited and the cache is
				// not cleared.
				for (String key : cache.keySet()) {
					SoundPlayer res = cache.get(key);
					res.stop();
					res.close();
				}
				cache.clear();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
	public final SystemVariable getSystemVariate(int id) {
		return (SystemVariable) records[1][id];
	}
	
	public final PropertyDefinition getTask(int id) {
		return (PropertyDefinition) records[0][id];
	}
	
	public final UsableItem getGoods(int id) {
		return (UsableItem) records[6][id];
	}
	
	public final JobTemplate getHeroData(int id) {
		return (JobTemplate) records[9][id];
	}
	
	public final ItemData getEnemyData(int id) {
		return (ItemData) records[10][id];
	}
	
	public final EquipmentData getEquipment(int id) {
		return (EquipmentData) records[5][id];
	}
	
	
	public final ActorDescription getActorDescription(int id) {
		return (ActorDescription) records[2][id];
	}
	public final ItemTemplate getSkillData(int id) {
		return (ItemTemplate) records[4][id];
	}

	private int width;
	private int height;
	private int depth;
	private byte rank;
	private byte tier;
	private int version;
	private ProgressTracker config;
	private int[] ids;
	private short flags;

	/**
	 * Sixteen tables indexed by record kind; the records are owned here and released in dispose.
	 */
	private Deserializable[][] records;
	/**
	 * Keyed by the full path string built in getOrLoadSound.
	 */
	private HashMap<String, SoundPlayer> cache = new HashMap<String, SoundPlayer>();

}
