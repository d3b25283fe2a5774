/*
 * Owns the current scene and level number, switches levels through a tweener and saves and loads
 * game records. startTransition passes the level to the tweener, which holds three listeners;
 * TransitionListener calls createScene, which loads a map section, script blocks and a level file
 * into a new FadeEffect while moving a progress bar forward. recordMap holds each level's trigger
 * records: putRecord files them under prevLayer and applyRecords gives the current level's records
 * to its scene. saveRecord and loadRecord pick the record kind by suffix: ".ap" holds the format
 * version, ".tu" global variables, and ".er" the full state; ".er" handles ".ap" first, so
 * GameSettings.level is set before readState needs it.
 */
package com.renvovio.brand.scene;

import com.renvovio.black.consumerism.Application;
import com.renvovio.black.platform.AssetLoader;
import com.renvovio.black.platform.RecordStore;
import com.renvovio.brand.scene.level.Camera;
import com.renvovio.brand.Mlql.item.Deserializable;
import com.renvovio.brand.Mlql.item.GameData;
import com.renvovio.brand.Mlql.item.PropertyDefinition;
import com.renvovio.brand.Mlql.item.SystemVariable;
import com.renvovio.brand.Mlql.script.ScriptBlock;
import com.renvovio.brand.cache.Inventory;
import com.renvovio.brand.cache.SkillEffect;
import com.renvovio.brand.cache.ProgressTracker;
import com.renvovio.brand.cache.Slot;
import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.famg.GameEngine;
import com.renvovio.brand.settings.GameSettings;
import com.renvovio.util.io.StreamCodec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 场景管理器，处理场景的创建、切换和存档
 */
public final class SceneManager
implements com.renvovio.core.lifecycle.AdContract
{
    /** 当前场景 */
    ObjectWorld currentScene;

    /** 当前关卡编号 */
    int layer;
    /** 之前关卡编号 */
    int prevLayer;

    /** 定时器组，包含各种定时器 */
    private com.renvovio.brand.fean.Tweener renderGroup;
    /** 清理场景的定时器监听器 */
    private com.renvovio.brand.fean.TweenAdapter clearListener = new ResetListener(this);
    /** 场景转换时创建新场景的定时器监听器 */
    private com.renvovio.brand.fean.TweenAdapter transitionListener = new TransitionListener(this);
    /** 场景事件的定时器监听器 */
    private com.renvovio.brand.fean.TweenAdapter fadeListener = new SceneEventListener(this);

    /** 场景触发记录，键的高16位为关卡编号，低16位为记录组编号 */
    HashMap<Integer, int[][]> recordMap;

    /** 游戏主应用程序 */
    private Application application;

    /** 注入的服务容器 */
    private SceneController services;

    /**
     * The three listeners are registered on one tweener in this order: clear, transition, then
     * scene event.
     */
    protected SceneManager(SceneController services) {
        this.services = services;
        this.recordMap = new HashMap<Integer, int[][]>();
        this.application = GameBridge.getInstance().getApplication();
        // 初始化定时器
        this.renderGroup = new com.renvovio.brand.fean.Tweener();
        this.renderGroup.addListener(clearListener);
        this.renderGroup.addListener(transitionListener);
        this.renderGroup.addListener(fadeListener);
    }

    public final int getLayer() {
        // 获取当前场景的关卡编号
        return this.layer;
    }

    public final void setLayer(int layer) {
        // 切换前记录之前的关卡编号
        this.prevLayer = this.layer;
        this.layer = layer;
    }

    public final ObjectWorld getCurrentScene() {
        // 获取当前场景
        return this.currentScene;
    }

    /**
     * 执行场景切换，会有一个转换效果
     * @param layer 场景编号
     * @param renderer 进度目标，用于显示加载进度
     * @param percent 进度条开始的位置0-100
     * @return 当前场景
     */
    protected final ObjectWorld startTransition(int layer, com.renvovio.brand.fean.TweenTarget renderer, float percent) {
        // The level number travels as the tween's int userData, and the progress runs from percent
        // to 100; the return value is the scene that is current when this is called.
        this.renderGroup.tween(renderer, percent, 100.0f, layer);
        return this.currentScene;
    }

    @Override
    public final void dispose() {
        // 清除场景和对象
        if(this.currentScene != null) {
            this.currentScene.dispose();
            this.currentScene = null;
        }
        // Shared objects are held statically by ObjectWorld outside any single scene, so each slot
        // is disposed and nulled here.
        for (int i = 0; i < ObjectWorld.getSharedObjects().length; i++) {
            ProgressTracker head = ObjectWorld.getSharedObjects()[i];
            if(head != null) {
                head.dispose();
                ObjectWorld.getSharedObjects()[i] = null;
            }
        }
        // 删除使用的定时器等对象
        this.renderGroup.dispose();
        // Once renderGroup is null, this manager cannot start another transition.
        this.renderGroup = null;
        Slot.releaseAll();
        SkillEffect.releaseAll();
    }

    /**
     * 将当前关卡的触发记录应用到当前场景
     */
    void applyRecords() {
        for (Integer key : this.recordMap.keySet()) {
            int order = key;
            // Keys hold the level in the high 16 bits, read back as a short; for example, key
            // 0x00050003 is level 5, group 3.
            if (this.layer == (short)((order & 0xFFFF0000) >> 16)) {
                int[][] data = this.recordMap.get(order);
                this.currentScene.restoreObjectState(order & 0xFFFF, data);
            }
        }
        // Marks the records as consumed for this level, so later putRecord calls file under the
        // level now shown.
        this.prevLayer = this.layer;
    }

    /**
     * 创建指定关卡的场景，并更新加载进度
     */
    ObjectWorld createScene(com.renvovio.brand.fean.TweenTarget renderer, float start, float end, int layer) {
        this.layer = layer;
        ObjectWorld scene = null;
        try {
            // Splits the progress range into thirds. For example, start 10 and end 100 give a step
            // of 30: progress shows 40 after the map loads and 70 after the script blocks; the
            // last third is not reported here.
            float buffer = (end - start) / 3.0f;
            Camera camera = this.services.getSceneMap().loadSection(this.layer);
            renderer.setProgress((int)(start += buffer));
            StringBuilder sb = AssetLoader.appendIndex(new StringBuilder(), this.layer);
            ScriptBlock[] effects = this.services.getAudio().loadBlocks(sb.toString());
            renderer.setProgress((int)(start += buffer));
            scene = new FadeEffect(this.services, this);
            scene.setCamera(camera);
            scene.setEffects(effects); // 设置效果后再读取
            // Reuses the same builder, now holding the level's file path instead of its index.
            sb.delete(0, sb.length());
            scene.loadLevel(AssetLoader.appendPath(sb, this.layer).toString());
        } catch (Exception e) {
            // Any loading failure returns null, and TransitionListener stores that null as the
            // current scene.
            e.printStackTrace();
            scene = null;
        }
        return scene;
    }

    /**
     清理场景数据，重置所有状态
     */
    public final void reset() {
        // 清除场景地图数据
        this.services.getSceneMap().releasePieces();
        // Clears map pieces, input nodes, animations, shared objects, the scene and all records;
        // unlike dispose, it keeps renderGroup, so the manager can load a level again afterwards.
        this.services.getInput().clearNodes();
        this.services.getAnimations().releaseAll();
        // 释放共享对象
        for (int i = 0; i < ObjectWorld.getSharedObjects().length; i++) {
            ProgressTracker head = ObjectWorld.getSharedObjects()[i];
            if(head != null) {
                head.dispose();
                ObjectWorld.getSharedObjects()[i] = null;
            }
        }
        // 释放场景对象
        if(this.currentScene != null) {
            this.currentScene.dispose();
            this.currentScene = null;
        }
        this.recordMap.clear();
    }

    /**
     * 切换场景前记录当前场景
     * @param groupId 记录id
     * @param c 记录的内容
     */
    public final void putRecord(int groupId, int[][] c) {
        // Example: prevLayer 5 and groupId 3 give key 0x00050003, and a second put with the same
        // pair replaces the first. groupId is expected to be 0 to 32767, because a negative short
        // sign-extends into the level bits.
        int x = (short)prevLayer << 16 | (short)groupId;
        this.recordMap.put(x, c);
    }

    /**
     * 删除指定关卡的记录
     * @param groupId 关卡编号列表
     */
    public final void removeRecords(int ... groupId) {
        Iterator<Map.Entry<Integer, int[][]>> iterator = this.recordMap.entrySet().iterator();
        while(iterator.hasNext()) {
            Map.Entry<Integer, int[][]> entry = iterator.next();
            int layer = entry.getKey();
            // Keeps only the level bits, then removes the entry if they match any listed id;
            // calling with no ids removes nothing.
            layer = (layer & 0xFFFF0000) >> 16;
            for (int element : groupId) {
                if (layer == element) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    /**
     保存指定id编号的记录
     @param recordId 记录编号
     @param layer 存档的关卡编号，小于0时使用当前关卡
     @param suffix 后缀名
     */
    public final void saveRecord(int recordId, int layer, String suffix) {

        // Any other suffix writes an empty record.
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream output = new DataOutputStream(buffer);
            // 存储游戏状态
            if(suffix.equals(".er")) {
                // 存档，写入基本信息
                this.saveRecord(recordId, layer, ".ap");
                // 写入存档内容
                writeState(output, layer);
            }
            // 写入类型为0或3的系统变量
            else if(suffix.equals(".tu")) {
                writeSection(output, (byte)0);
            }
            // 写入存档格式版本
            else if(suffix.equals(".ap")) {
                // Version 3 meets both checks in readState (level >= 2 and >= 3), so a new save
                // carries every optional field.
                output.writeInt(3);
            }
            // 保存到记录
            byte[] temp = buffer.toByteArray();
            // The suffix selects which record store receives the bytes, and the write happens only
            // after the whole stream is built.
            RecordStore.withSuffix(suffix);
            RecordStore.writeRecord(recordId, temp, temp.length);
            // 关闭流对象
            output.close();
            buffer.close();
            // 开发模式保存为文件
            if(GameSettings.debugMode) {
                // In debug mode the same bytes are also written to /record/<id><suffix>, which
                // loadRecord reads back when the store has no data.
                StringBuilder sb = new StringBuilder();
                Application.writeFile
                ("/record/", sb.append(recordId).append(suffix).toString(), temp);
            }
        } catch (Exception e) {
            // Errors are printed and swallowed, so the caller gets no sign that the save failed.
            e.printStackTrace();
        }
    }

    private void writeState(DataOutputStream output,
    int layer) throws Exception {

         // The write order must match readState step for step, because the reader has no field
         // markers.
         GameEngine the_state = GameBridge.getInstance();
        GameData game = GameBridge.getInstance().getGameDataAddin();
        // 1、存储时间和帧记录
        output.writeLong(System.currentTimeMillis()); // 游戏记录同时存储时间
        output.writeInt(the_state.frameCount);
        // 2、存储场景编号和当前角色id
        ProgressTracker[] array = ObjectWorld.getSharedObjects();
        // Packs the level and the shared-object count into one int; a negative layer argument
        // means the current level.
        output.writeInt(StreamCodec.encodeKey
        ((short)(layer < 0 ? this.layer : layer), (short)array.length));
        output.writeShort(ObjectWorld.getActiveIndex());
        // 3、存储角色状态
        for (int i = 0; i < array.length; i++) {
            // Reads objects from the current scene by slot index, so currentScene must be set and
            // must hold at least as many objects as there are shared slots.
            ProgressTracker skill = (ProgressTracker) this.currentScene.getObject(i);
            // 为保存状态暂停所有效果
            skill.pauseBuffs();
            // 存储角色属性
            StreamCodec.writeArray(skill.baseInfo, output);
            // On load, baseInfo, properties, customData and unifiedCustomData come back in this
            // order as type, counts, attributes and map.
            StreamCodec.writeArray(skill.properties, output);
            StreamCodec.writeArray(skill.customData, output);
            StreamCodec.writeArray(skill.unifiedCustomData, output);
            // 写入角色扩展对象
            skill.writeState(output);
            // 恢复状态
            skill.resumeBuffs();
            // 写入角色装备参数
            skill.writeEquipment(output);
        }

        // 4、存储背包状态
        Inventory.getInstance().write(output);

        // 5、存储任务
        Deserializable[] task = game.getTasks();
        // A count, then one short per task, in game-data order.
        output.writeInt(task.length);
        for (Deserializable deserializable : task) {
           output.writeShort(((PropertyDefinition)deserializable).getValue());
        }

        // 6、存储系统变量
        writeSection(output, (byte)1);
        // 7、存储场景对象状态
        this.currentScene.saveObjectStates();
        // 8、存储场景触发记录
        output.writeInt(this.recordMap.size());
        // This runs after saveObjectStates, so any records that call adds to recordMap are
        // included. Each group is written as its key, a short count, then each int array.
        for (int group : this.recordMap.keySet()) {
            int data[][] = this.recordMap.get(group);
            output.writeInt(group);
            output.writeShort((short)data.length);
            for (int[] ds : data) {
                StreamCodec.writeArray(ds, output);
            }
        }
    }

    /**
     读取指定id编号的记录档
     @param recordId 记录编号
     @param targetLayer 强制使用的关卡编号，小于0时使用存档中的关卡
     @param suffix 后缀名
     @return 读取成功返回true
     */
    public final boolean loadRecord(int recordId, int targetLayer, String suffix) {
        // Returns false when no data is found or any exception occurs.
        try {
            RecordStore.withSuffix(suffix);
            byte[] data = RecordStore.readRecord(recordId);
            // 如果记录读取失败，则尝试读取文件
            if(data == null && GameSettings.debugMode) {
                StringBuilder sb = new StringBuilder();
                data = this.application.readFile
                ("/record/", sb.append(recordId).append(suffix).toString());
            }
            if (data == null) {
                return false;
            }
            ByteArrayInputStream buffer = new ByteArrayInputStream(data);
            DataInputStream input = new DataInputStream(buffer);
            // 读取游戏记录信息
            if(suffix.equals(".er")) {
                // 读取游戏基本信息
                this.loadRecord(recordId, targetLayer, ".ap");
                // 读取游戏状态信息
                readState(input, targetLayer);
            }
            // 读取类型为0或3的系统变量
            else if(suffix.equals(".tu")) {
                // Reads only variables of types 0 and 3, the set writeSection section 0 writes.
                readSection(input, (byte)0, (byte)3);
            }
            // 读取存档格式版本
            else if(suffix.equals(".ap")) {
                GameSettings.level = 0;
                // Sets the format version that readState checks to decide which optional fields to
                // read.
                GameSettings.level = input.readInt();
            }
            // 关闭流
            input.close();
            buffer.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // An unknown suffix parses nothing but still returns true.
        return true;
    }

    private void readState(DataInputStream input,
    int targetLayer) throws Exception {

         // 获取游戏数据
        GameData game = GameBridge.getInstance().getGameDataAddin();
        // 1、读取时间和帧记录
        input.readLong();
        // The saved timestamp is skipped; only the frame count is restored.
        GameBridge.getInstance().frameCount = input.readInt();

        // 2、读取场景编号和当前角色id
        int temp = input.readInt();
        this.layer = StreamCodec.decodeLayer(temp);
        short count = StreamCodec.decodeCount(temp);
        this.prevLayer = this.layer;
        // A non-negative targetLayer overrides the saved level, and prevLayer follows, so records
        // land under the level actually loaded.
        if(targetLayer >= 0)
        {
            // 需要强制读取当前level
            this.layer = targetLayer;
            this.prevLayer = this.layer;
        }
        ObjectWorld.setActiveIndex(input.readShort());

        // 3、读取角色对象
        ProgressTracker[] array = ObjectWorld.getSharedObjects();
        // A stored count of 0 falls back to reading one entry for every shared slot.
        int total = count == 0 ? array.length : count;
        for (int i = 0; i < total; i++) {
            short[] type = StreamCodec.readShortArray(input);
            int[] counts = StreamCodec.readIntArray(input);
            int[] attributes = StreamCodec.readIntArray(input);
            // Version 1 saves have no unifiedCustomData array, so map is null for them.
            int[] map = GameSettings.level >= 2
            ? StreamCodec.readIntArray(input) : null;
            if(array[i] == null) {
                // An empty slot gets a new actor built from the first value of its type array.
                array[i] = (ProgressTracker)this.services.newActor(type[0]);
            }
            array[i].loadData(type, attributes, map);
            // Saved properties overwrite the actor's array from index 0; this throws if the saved
            // array is longer.
            System.arraycopy(counts, 0, array[i].properties, 0, counts.length);
            // 读取角色状态对象
            if(GameSettings.level >= 3) {
                // Extended actor state exists only from version 3 on.
                array[i].readState(input);
            }
            // 读取角色装备信息
            array[i].readEquipment(input);
        }

        // 4、读取背包状态
        Inventory.getInstance().read(input);

        // 5、读取任务
        // 此处需要防止越界
        Deserializable[] task = game.getTasks();
        // Reads every saved task value; values beyond the game's task list are read and dropped,
        // and tasks beyond the saved count keep their current values.
        temp = input.readInt();
        for (int i = 0; i < temp; i++) {
            if(i < task.length){
                ((PropertyDefinition)task[i]).setValue(input.readShort());
            } else {
                input.readShort();
            }
        }

        // 6、读取系统变量
        readSection(input, (byte)1, (byte)4);
        // 7、读取场景触发记录
        temp = input.readInt();
        // The record count is always read, but the records themselves only from version 2 on.
        // Loaded groups merge into recordMap, and a matching key replaces the old entry.
        if(GameSettings.level >= 2) {
            for (int i = 0; i < temp; i++) {
                int order = input.readInt();
                int group[][] = new int[input.readShort()][];
                for (int j = 0; j < group.length; j++) {
                    group[j] = StreamCodec.readIntArray(input);
                }
                recordMap.put(order, group);
            }
        }
    }

    /**
     * Section 0 writes variables of types 0 and 3 with a count from getSecondKindCount; section 1
     * writes types 1 and 4 with a count from getFirstKindCount.
     */
    private static void writeSection(DataOutputStream output, byte section) throws Exception {
        int secondCount = 0;
        switch (section) {
            case 0:
                secondCount = SystemVariable.getSecondKindCount();
                break;
            case 1:
                secondCount = SystemVariable.getFirstKindCount();
                break;
        }
        // The count comes first so readSection knows how many variables to load before stopping.
        output.writeInt(secondCount);
         GameData game = GameBridge.getInstance().getGameDataAddin();
        for (Deserializable deserializable : game.getSystemVariables()) {
            SystemVariable variable = (SystemVariable)deserializable;
            byte type = variable.getType();
            switch (section) {
                case 0:
                    if(type == 0 || type == 3) {
                        variable.write(output);
                    }
                    break;
                case 1:
                    if(type == 1 || type == 4) {
                        variable.write(output);
                    }
                    break;
            }
        }
    }

    private static void readSection(DataInputStream input, byte a, byte b)
    throws Exception {
        // Stops after loading the stored number of matching variables; with a count of 0,
        // loadCount starts at 1 after the first increment and never equals 0, so every matching
        // variable is read.
        int secondCount = input.readInt();
        int loadCount = 0;
         GameData game = GameBridge.getInstance().getGameDataAddin();
        for (Deserializable deserializable : game.getSystemVariables()) {
            SystemVariable variable = (SystemVariable)deserializable;
            byte type = variable.getType();
            if(type == a || type == b) {
                variable.read(input);
                if(++loadCount == secondCount) {
                    break;
                }
            }
        }
    }

}
