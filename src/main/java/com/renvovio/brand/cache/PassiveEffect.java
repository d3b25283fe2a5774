/*
 * Sprite actor that can never be targeted by canTarget and is duplicated through clone and
 * copyNameFrom. copyNameFrom copies another actor's base info, custom data and unified custom
 * data, then reloads itself from those arrays. tick runs the base tick only when transferWorld
 * returns false.
 */
package com.renvovio.brand.cache;

import com.renvovio.brand.scene.SceneController;

public final class PassiveEffect extends SpriteActor {
    public PassiveEffect(SceneController scene) {
        super(scene);
    }

    @Override
    public final void tick() {
        if(!this.transferWorld()) {
            super.tick();
        }

    }

    @Override
    public final byte[][] getStateTable() {
        // BASE_INFO_KEYS, then a null row, then two empty rows.
        byte[][] arrays = new byte[4][];
        arrays[0] = SpriteActor.BASE_INFO_KEYS;
        arrays[1] = null;
        arrays[2] = new byte[0];
        arrays[3] = new byte[0];
        return arrays;
    }

    @Override
    public final boolean canTarget(SpriteActor other, byte type) {
        return false;
    }

    @Override
    public final Object clone() {
        PassiveEffect copy;
        (copy = new PassiveEffect(this.getStage())).baseInfo = new short[this.baseInfo.length];
        copy.setWorld(this.getWorld());
        copy.copyNameFrom(this);
        return copy;
    }

    @Override
    public final void copyNameFrom(SpriteActor other) {
        try {
            super.copyNameFrom(other);
            System.arraycopy(other.baseInfo, 0, this.baseInfo, 0, this.baseInfo.length);
            // The buffer is rebuilt only when it is missing or its length differs, so repeated
            // copies from same-sized actors reuse it.
            if(this.customData == null || this.customData.length != other.customData.length) {
                this.customData = null;
                this.customData = new int[other.customData.length];
            }

            System.arraycopy(other.customData, 0, this.customData, 0, this.customData.length);
            // The copy mirrors the source: a null unified array on the source leaves this one null
            // as well.
            if(other.unifiedCustomData != null) {
                if(this.unifiedCustomData == null || this.unifiedCustomData.length != other.unifiedCustomData.length) {
                    this.unifiedCustomData = null;
                    this.unifiedCustomData = new int[other.unifiedCustomData.length];
                }

                System.arraycopy(other.unifiedCustomData, 0, this.unifiedCustomData, 0, this.unifiedCustomData.length);
            } else {
                this.unifiedCustomData = null;
            }

            // The actor reloads from its own copied arrays, and only then are the flag,
            // baseInfo[24] and selection changes applied on top.
            this.loadData(this.baseInfo, this.customData, this.unifiedCustomData);
            this.clearFlag(32);
            this.baseInfo[24] = -1;
            this.setFlag(8);
            this.reloadSprite();
            this.setSelected(false);
            // listIndex comes from the source's baseInfo[1], not from this actor's copy of it.
            this.listIndex = other.baseInfo[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
