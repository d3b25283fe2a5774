/*
 * Holds one item record read from a binary stream: a type byte, a byte-prefixed list of short ids,
 * a count, an int value, a description text id, a link to a next entry, and two more byte-prefixed
 * short lists, then whatever the LevelCurveTable parent reads. The GameData given to the
 * constructor is kept so getNext can resolve the link later. getDescription looks its text up
 * through the GameBridge singleton.
 */
package com.renvovio.brand.Mlql.item;

import com.renvovio.brand.famg.GameBridge;

import java.io.DataInputStream;

public final class ItemData extends LevelCurveTable {
    private GameData dataSet;
    private byte type;
    private short[] ids;
    private byte count;
    private int value;
    private int descriptionId;
    private short nextId;
    private short[] extraIds;
    private short[] subIds;

    @Override
    public final void release() {
        super.release();
        this.ids = null;
        this.extraIds = null;
        this.subIds = null;
    }

    protected ItemData(GameData dataSet) {
        super(false);
        this.dataSet = dataSet;
    }

    @Override
    public final Deserializable readFrom(DataInputStream reader) throws Exception {
        // Field order must match the stream exactly, and the parent's fields come last, so
        // super.readFrom runs only after the three lists. Each list length is a signed byte, so a
        // list holds at most 127 entries.
        this.type = reader.readByte();
        byte size = reader.readByte();
        this.ids = new short[size];
        for (int i = 0; i < size; i++) {
            this.ids[i] = reader.readShort();
        }

        this.count = reader.readByte();
        this.value = reader.readInt();
        this.descriptionId = reader.readInt();
        // stored one-based; zero in the data becomes -1 (no next entry)
        this.nextId = reader.readShort();
        this.nextId -= 1;
        size = reader.readByte();
        this.extraIds = new short[size];
        for (int i = 0; i < size; i++) {
            this.extraIds[i] = reader.readShort();
        }

        size = reader.readByte();
        this.subIds = new short[size];
        for (int i = 0; i < size; i++) {
            this.subIds[i] = reader.readShort();
        }

        super.readFrom(reader);
        return this;
    }

    public final byte getType() {
        return this.type;
    }

    public final String getDescription() {
        return GameBridge.getInstance().getText(descriptionId);
    }

    public final EffectData getNext() {
        // The link indexes the dataSet's quest array; for example, a stored 5 becomes index 4, and
        // a stored 0 yields null.
        return nextId == -1 ? null : (EffectData) this.dataSet.getQuests()[nextId];
    }

}
