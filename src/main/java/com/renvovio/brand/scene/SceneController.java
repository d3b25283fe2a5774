/*
 * Holds one scene's configuration, read from a binary asset, and is the hub through which scene
 * code reaches its collaborators and the current ObjectWorld. load reads a fixed header, fills
 * three parallel frame tables through loadSceneData, sizes the shared ProgressTracker array from
 * the header's first int and registers the controller with the AnimationHost base. handleObject
 * then fills the collaborator fields by runtime type. Map and actor queries go through
 * SceneManager's current scene and return -1, 0 or null when there is none. release resets scene
 * state and reapplies the inventory capacities, while dispose disposes sceneManager and eventBus
 * and then nulls every reference.
 */
package com.renvovio.brand.scene;

import com.renvovio.black.platform.AssetLoader;
import com.renvovio.brand.animation.AnimationHost;
import com.renvovio.brand.animation.sprite.ClipLibrary;
import com.renvovio.brand.animation.data.AnimationLoader;
import com.renvovio.brand.animation.effect.pool.EffectPool;
import com.renvovio.brand.effect.TextEffectList;
import com.renvovio.brand.scene2.ResourcePack;
import com.renvovio.brand.Mlql.script.ScriptPlayer;
import com.renvovio.brand.scene.level.ResourceBank;
import com.renvovio.brand.cache.EffectCreator;
import com.renvovio.brand.cache.Inventory;
import com.renvovio.brand.cache.ProgressTracker;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.ScriptCache;
import com.renvovio.brand.sprite.Animation;
import com.renvovio.brand.famg.GameEngine;
import com.renvovio.brand.fean.TweenTarget;

import java.io.DataInputStream;
import java.io.IOException;

public final class SceneController extends AnimationHost {
    private ScriptCache renderer;                                       // 渲染器
    
    private int sceneId,                                                // 场景编号
                sceneTag;                                               // 场景标签
    private short regionId,
                  groupId,
                  extraId;

    private ResourceBank sceneMap;                                      // 场景地图
    private AnimationLoader camera;
    private ScriptPlayer audio;
    private Animation input;
    private ResourcePack network;

    /**
     * frameFlags, frameOffsets and frameData are parallel tables filled together by loadSceneData:
     * the first index picks a group, the second an entry in it, and all three have the same group
     * and entry counts.
     */
    private byte[][] frameFlags;
    private short[][] frameOffsets;
    private short[][][] frameData;
    
    private EffectCreator actorFactory;
    
    /**
     * Built when the controller is constructed, with the controller as its owner, so it exists
     * before load runs.
     */
    private SceneManager sceneManager = new SceneManager(this);
    /** Actors that moved to another world during this frame. */
    private final java.util.List<SpriteActor> pendingActors = new java.util.ArrayList<SpriteActor>();
    /**
     * null means every actor type may load; set by setDonotLoadActorIDs and cleared again by
     * spawnActor.
     */
    private short[] donotLoadActorIds;                                  // 不需要加载的物体编号
    
    private byte layer;
    private byte mode;
    private short tagId;

    private ClipLibrary fileLoader;
    
    /**
     * Reads a short group count, then for each group a short entry count and for each entry a
     * short offset, a byte flag, a byte length and that many shorts. Example: groups 1, entries 1,
     * offset 5, flag 2, length 2, shorts 7 and 9 give frameOffsets[0][0]=5, frameFlags[0][0]=2 and
     * frameData[0][0]={7,9}. The fields are assigned before any entry is read, so a read that
     * throws partway leaves them holding partly filled arrays. The length is a signed byte, so a
     * stored length above 127 becomes negative and the allocation throws.
     */
    private void loadSceneData(final DataInputStream dis) throws IOException {
        final short diff = dis.readShort();
        final short[][][] data = frameData = new short[diff][][];
        final short[][] offsets = frameOffsets = new short[diff][];
        final byte[][] flags = frameFlags = new byte[diff][];
        for (int i = 0; i < diff; i++) {
            final short size = dis.readShort();
            final short[][] trans = data[i] = new short[size][];
            final short[] offset = offsets[i] = new short[size];
            final byte[] flag = flags[i] = new byte[size];
            for (int j = 0; j < size; j++) {
                offset[j] = dis.readShort();
                flag[j] = dis.readByte();
                final int bound = dis.readByte();
                final short[] range = trans[j] = new short[bound];
                for (int k = 0; k < bound; k++) range[k] = dis.readShort();
            }
        }
    }
    
    /* 读阶段 */
    @Override
    public final void load(final GameEngine c) {
        final String path = AssetLoader.appendBasePath(new StringBuilder()).toString();
        try {
            final DataInputStream dis = new DataInputStream(AssetLoader.openStream(path));
            // Read first but used only after the frame tables, to size the shared ProgressTracker
            // array.
            final int num = dis.readInt();
            // The reads must match the file layout exactly: after num come two ints, one short,
            // two bytes and three shorts, 22 header bytes in all.
            sceneId   = dis.readInt();
            sceneTag  = dis.readInt();
            regionId  = dis.readShort();
            layer     = dis.readByte();
            mode      = dis.readByte();
            tagId     = dis.readShort();
            groupId   = dis.readShort();
            extraId   = dis.readShort();
            
            loadSceneData(dis);
            // Reached only if the header and frame tables were read without an exception, so a
            // failed load leaves the previous shared array in place.
            ObjectWorld.setSharedObjects(new ProgressTracker[num]);
            dis.close();
        } catch (final Exception e) {
            // 读取失败时沿用已有数据
        }
        // Outside the try, so the controller is registered whether or not reading succeeded.
        super.register(this);
    }
    
    /* 复位阶段 */
    @Override
    public final void dispose() {
        // sceneManager and eventBus are disposed before their fields are nulled, so their dispose
        // calls still have an object to run on.
        renderer = null;
        sceneMap = null;
        camera = null;
        audio = null;
        input = null;
        network = null;
        frameOffsets = null;
        frameFlags = null;
        actorFactory = null;
        frameData = null;
        sceneManager.dispose();
        sceneManager = null;
        donotLoadActorIds = null;
        eventBus.dispose();
        eventBus = null;
    }
    
    /**
     * Passes the header's sceneId as goods capacity and sceneTag as equip capacity, so it only
     * carries the file's values after load has run.
     */
    public final void applyConfig() {
        Inventory.getInstance().setGoodsCapacity(sceneId);
        Inventory.getInstance().setEquipCapacity(sceneTag);
    }
    /**
     * Despite its name and void return, this sets the scene manager's layer, which getCurSceneId
     * reads back.
     */
    public final void getAnimation(final int layer) { sceneManager.setLayer(layer); }
    
    public final void setCurHero(final int pQuestionFlag) { sceneManager.getCurrentScene().selectObjectAt(pQuestionFlag); }

     public final ObjectWorld spawnActor(final int mapId,
             final TweenTarget tweenTarget,
            final float pFactor) {
         // The exclusion list is cleared only after startTransition returns, so it applies during
         // that call and to no later one.
         final ObjectWorld _scene = sceneManager.startTransition(mapId, tweenTarget, pFactor);
         donotLoadActorIds = null;                                       // 清空不需要加载的物体编号
         return _scene;
     }

    public final void release() {
        // Pooled effects and event-bus entries are dropped before the scene manager resets.
        EffectPool.getInstance().clear();
        eventBus.recycleAll();
        sceneManager.reset();
        // The reset disposed the party and with it the inventory; the new one takes the capacities.
        applyConfig();
    }
    
    /**
     * These getters return the stored inner arrays themselves, so a caller that writes to them
     * changes the loaded tables. An index outside the group count throws.
     */
    public final short[][] getFrameData(final int index) { return frameData[index]; }
    public final short[] getFrameOffsets(final int index) { return frameOffsets[index]; }
    public final byte[] getFrameFlags(final int index) { return frameFlags[index]; }

    @Override
    public final void handleObject(final Object obj) {
        // The first matching instanceof wins, so an object of several of these types fills only
        // the earliest field, and any other type is ignored.
        if (obj instanceof ScriptCache) renderer = (ScriptCache) obj;
        else if (obj instanceof ResourceBank) sceneMap = (ResourceBank) obj;
        else if (obj instanceof AnimationLoader) camera = (AnimationLoader) obj;
        else if (obj instanceof ScriptPlayer) audio = (ScriptPlayer) obj;
        else if (obj instanceof Animation) input = (Animation) obj;
        else if (obj instanceof ResourcePack) network = (ResourcePack) obj;
        else if (obj instanceof ClipLibrary) {
            final StringBuilder tcb = AssetLoader.normalizePath(AssetLoader.appendSegment(new StringBuilder(), (byte) 3));
            final ClipLibrary fl = fileLoader = (ClipLibrary) obj;
            // animations is inherited from AnimationHost and is registered in the same way load
            // registers the controller.
            animations = fl.createItem(tcb.toString());
            super.register(animations);
        }
    }
    
    public final EffectCreator getActorFactory() { return actorFactory; }
    public final void setActorFactory(final EffectCreator actorFactory) { this.actorFactory = actorFactory; }
    public final SceneManager getSceneManager() { return sceneManager; }
    
    private TextEffectList eventBus = new TextEffectList();
    public final TextEffectList getEventBus() { return eventBus; }
    
    public final SpriteActor newActor(final short actionId) {
        // setActorFactory must be called before any actor is created through this method.
        if (actorFactory == null) throw new NullPointerException("error: 未设置ActorFactory!");
        return actorFactory.create(this, actionId);
    }
    
    /**
     * This returns the scene manager's layer, not the sceneId read from the header.
     */
    public final int getCurSceneId() { return sceneManager.getLayer(); }
    public final short getRegionId() { return regionId; }
    public final byte getLayer() { return layer; }
    /** The header's mode byte: in 0 and 1 scripted moves turn the facing left and right only. */
    public final byte getSpeedMode() { return mode; }
    public final ResourceBank getSceneMap() { return sceneMap; }
    public final AnimationLoader getCamera() { return camera; }
    public final Animation getInput() { return input; }
    public final ScriptCache getRenderer() { return renderer; }
    public final ScriptPlayer getAudio() { return audio; }
    public final ResourcePack getNetwork() { return network; }
    
    public final int getMapWidth() {
        final ObjectWorld _scene = sceneManager.getCurrentScene();
        return (_scene != null) ? _scene.getCamera().getWidth() : -1;
    }

    public final int getMapHeight() {
        final ObjectWorld _scene = sceneManager.getCurrentScene();
        return (_scene != null) ? _scene.getCamera().getHeight() : -1;
    }

    public final SpriteActor getActor(final int type) {
        final ObjectWorld _scene = sceneManager.getCurrentScene();
        return (_scene != null) ? _scene.findObjectOfType(type) : null;
    }

    public final SpriteActor getSceneActor(final int type) {
        final ObjectWorld _scene = sceneManager.getCurrentScene();
        return (_scene != null) ? _scene.getObject(type) : null;
    }

    /**
     * Returns -1 when there is no current scene, so callers can tell that apart from a count of 0;
     * getSceneActorCount returns 0 in that case.
     */
    public final int getActorCount(final int type) {
        final ObjectWorld _scene = sceneManager.getCurrentScene();
        return (_scene != null) ? _scene.countObjectsOfType(type) : -1;
    }

    public final int getSceneActorCount() {
        final ObjectWorld _scene = sceneManager.getCurrentScene();
        return (_scene != null) ? _scene.getObjects().size() : 0;
    }

    /**
     * The varargs array is stored as given, so calling with no arguments stores an empty array
     * that excludes nothing.
     */
    public final void setDonotLoadActorIDs(final short... pKey) { donotLoadActorIds = pKey; }
    public final void clearSaveInfo(final int... items) { sceneManager.removeRecords(items); }
    
    /** 判断是否需要加载 */
    public final boolean canLoadActor(final short type) {
        // Example: with the list {3, 7}, type 7 gives false and type 4 gives true; a null list
        // allows every type.
        if (donotLoadActorIds != null) {
            for (final short item : donotLoadActorIds) if (item == type) return false;
            return true;
        }
        return true;
    }

    /**
     * The short overloads default scale and resident to true, and every overload loads from
     * AssetLoader.directories[3].
     */
    @Override
    public final boolean loadAnimation(final short number) { return loadAnimation(number, true, true); }
    @Override
    public final boolean loadAnimation(final short number, final boolean scale, final boolean resident) { return super.loadNamedAnimation(AssetLoader.directories[3], number, scale, resident); }
    @Override
    public final boolean loadAnimations(final short... number) { return loadAnimations(true, true, number); }
    @Override
    public final boolean loadAnimations(final boolean scale, final boolean resident, final short... number) { return super.loadNamedAnimations(AssetLoader.directories[3], scale, resident, number); }
    @Override
    public final void loadMLGs(final int... title) { super.loadNamedMLGs(AssetLoader.directories[3], title); }

    public final java.util.List<SpriteActor> getPendingActors() {
        return pendingActors;
    }
}
