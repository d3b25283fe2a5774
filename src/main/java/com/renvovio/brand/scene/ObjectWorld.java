/*
 * Loads a level's actors from a binary asset and runs them each frame. It keeps the visible actors
 * in a three-group order, builds a depth-sorted draw list that mixes map sprite defs, actors and
 * zone nodes, and renders that list with screen shake and black margin bars. It also saves and
 * restores actor fields by id. The static sharedObjects slots keep the first actors alive from one
 * loaded world to the next. Call setSharedObjects and setCamera before loadLevel, and setEffects
 * before loadLevel if actors should get their event blocks. Each frame, updateFrame sorts and
 * updates the actors and then rebuilds drawOrder, which render only reads.
 */
package com.renvovio.brand.scene;

import com.renvovio.common.util.geom.Bounds;
import com.renvovio.core.lifecycle.AdContract;
import com.renvovio.black.platform.AssetLoader;
import com.renvovio.black.platform.FontBatch;
import com.renvovio.black.sparsecollections.ObjectSparseArray;
import com.renvovio.brand.scene.level.Camera;
import com.renvovio.brand.scene.level.SpriteDef;
import com.renvovio.brand.cache.AbstractEntry;
import com.renvovio.brand.cache.GrowableList;
import com.renvovio.brand.cache.ProgressTracker;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.index.IndexPair;
import com.renvovio.brand.debug.DebugFlags;
import com.renvovio.brand.Mlql.script.ScriptBlock;
import com.renvovio.brand.script3.ScriptOps;
import com.renvovio.brand.sprite.Animation;
import com.renvovio.brand.sprite.StoryboardSprite;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ObjectWorld implements AdContract {
    // --- Static fields ---
    private static ProgressTracker[] sharedObjects;  // shared actor states
    /**
     * Set to slot 0 of sharedObjects when loadLevel first fills a shared slot, or to any actor by
     * selectObjectAt; isInActiveRange reads its base position, so it must be set before that call.
     */
    private static ProgressTracker                 activeObject;
    private static short                 activeIndex;
    /**
     * Raising it once per rebuild makes every stamp left on a def by an earlier rebuild stale, so
     * the defs never need resetting.
     */
    private static int visitStamp = 0;              // marks sprite defs already visited in a rebuild

    // --- Instance fields ---
    private Camera              camera;
    /**
     * Taken from the controller's input; its nodes join drawOrder when camera flag 8 is set, and
     * render draws them with drawInRect otherwise.
     */
    private Animation           zoneMap;
    private SceneController      controller;
    /**
     * The first initialObjects.length entries are the level records in order; entries past them
     * come from acquireObject and are reused once recycleObject marks them selected.
     */
    private ArrayList<SpriteActor>    objects; // all actors
    /**
     * Only the first visibleCount entries belong to the current frame; sortObjects overwrites
     * slots in place and never shrinks the list, so later entries are stale.
     */
    private GrowableList<SpriteActor> sortedObjects;
    /**
     * Each queued actor gets applyDot once, after an update pass that did not yield, and the list
     * is then cleared.
     */
    private ArrayList<SpriteActor>    deferredObjects;
    private SpriteActor          focusObject;
    /**
     * Gates actor.update in updateFrame and picks which camera check probeMovement uses.
     */
    private boolean             advanceEnabled;
    /**
     * Created lazily, and holds only actors with flag 32, keyed by baseInfo[24];
     * restoreObjectState looks actors up here.
     */
    private ObjectSparseArray<SpriteActor> objectsById;
    private SceneManager            stateStore;
    private int                 visibleCount;
    private ArrayList<SpriteActor>    overlays;
    /**
     * moveCollision, moveScale and moveMode are passed unchanged to each actor's update.
     */
    private byte                moveCollision;
    private float               moveScale;
    private byte                moveMode;
    /**
     * Remaining shake swings; its parity picks the sign of the offset in render, and the shake
     * ends at 0.
     */
    private byte                shakeCount;
    /**
     * Indexed by an entry's baseInfo[13] when loadLevel binds blocks.
     */
    private ScriptBlock[]              effects;
    /**
     * Four layers: index 0 for the background, 1 for sprite defs, 2 for actors and 3 for zone
     * nodes.
     */
    private IndexPair[]               layerStates;
    private SpriteActor[]                 initialObjects;
    private byte                shakeTick;
    private byte                shakeType;
    private byte                shakeDuration;
    private float               shakeStrength;
    private float               shakeStep;
    /**
     * Captured from zoneMap.getNodes() at construction; insertIntoDrawOrder resolves zone ids
     * through it.
     */
    private ArrayList<StoryboardSprite>          zones;
    // negative: sprite def index, below 10000: actor index, otherwise zone node index + 10000
    private ArrayList<Short>                drawOrder;
    private boolean     disposed;
    /**
     * Position in sortedObjects at which updateFrame resumes after a yield; -1 means start from 0.
     */
    private int         resumeIndex;

    // --- Constructor ---
    /**
     * The worlds an actor moves to by the index in its baseInfo[17]; one world is loaded at a time,
     * so this world is the only one.
     */
    private final ObjectWorld[] linkedWorlds = { this };

    /**
     * Returns the array itself, not a copy.
     */
    public final ObjectWorld[] getLinkedWorlds() {
        return linkedWorlds;
    }

    /**
     * The camera is not set here; setCamera must come before loadLevel, rebuildDrawList or render,
     * all of which read it.
     */
    public ObjectWorld(SceneController factory, SceneManager stateStore) {
        controller = factory;
        this.stateStore = stateStore;
        resumeIndex = -1;
        // The world speed is 100% until a script sets it (setUpdateOptions); move commands scale by it.
        moveScale = 1;
        zoneMap = controller.getInput();
        layerStates = new IndexPair[4];
        for (int i = 0; i < 4; i++) layerStates[i] = new IndexPair();
        zones = zoneMap.getNodes();
        disposed = false;
    }

    // --- Accessors ---
    public final SceneController getFactory() {
        return controller;
    }

    /**
     * The stream holds a short record count, then per record a short length with that many shorts
     * of baseInfo, a short length with that many ints of properties, and a short length with that
     * many ints of extras. Zero-length properties or extras stay null. setSharedObjects must be
     * called first because sharedObjects.length is read for every record.
     */
    public final void loadLevel(String assetName) throws Exception {
        InputStream is = AssetLoader.openStream(assetName);
        DataInputStream dis = new DataInputStream(is);
        short count = dis.readShort();
        objects = new ArrayList<>();
        sortedObjects = new GrowableList<>(count);
        initialObjects = new SpriteActor[count];
        short[][] baseInfoArr = new short[count][];
        int[][] propsArr=new int[count][];
        int[][] extraArr  = new int[count][];
        // Phase 1a: Read per-instance data and create actors
        for (int j = 0; j < count; j++) {
            short bLen = dis.readShort();
            baseInfoArr[j] = new short[bLen];
            for (int k = 0; k < bLen; k++)
                baseInfoArr[j][k] = dis.readShort();
            short pLen = dis.readShort();
            if (pLen > 0) {
                propsArr[j] = new int[pLen];
                for (int k = 0; k < pLen; k++)
                    propsArr[j][k] = dis.readInt();
            }
            short eLen = dis.readShort();
            if (eLen > 0) {
                extraArr[j] = new int[eLen];
                for (int k = 0; k < eLen; k++)
                    extraArr[j][k] = dis.readInt();
            }
            short typeID = baseInfoArr[j][0];
            // Example with 3 records and 2 shared slots: records 0 and 1 use the shared actors
            // (created on first use and kept for later loads) and record 2 always gets a fresh
            // actor.
            if (j < sharedObjects.length) {
                if (sharedObjects[j] == null) {
                    initialObjects[j] = controller.newActor(typeID);
                    sharedObjects[j] = (ProgressTracker) initialObjects[j];
                    // Reassigned whenever any shared slot is first filled, so the active actor
                    // becomes slot 0.
                    activeObject = sharedObjects[0];
                } else {
                    initialObjects[j] = sharedObjects[j];
                    // A reused shared actor keeps the baseInfo from its earlier load, so the
                    // phase-1c loadData call below skips it.
                    sharedObjects[j].clampHealth();
                }
            } else {
                initialObjects[j] = controller.newActor(typeID);
            }
            initialObjects[j].setWorld(this);
        }
        // Phase 1b: Batch-load actor assets
        StringBuilder batchKeyBuf = AssetLoader.appendHeader(new StringBuilder(), (byte) 3);
        String batchKey = batchKeyBuf.toString();
        short[] allTypeIDs = collectObjectTypes(baseInfoArr);
        controller.getAnimations().ensureTrackArray(batchKey, allTypeIDs, batchKeyBuf);
        // Phase 1c: Initialize actors and populate ObjectSparseArray
        for (int j = 0; j < initialObjects.length; j++) {
            SpriteActor sa = initialObjects[j];
            // Only actors without data yet read this record; shared actors already carry theirs.
            if (sa.baseInfo == null) {
                sa.loadData(baseInfoArr[j], propsArr[j], extraArr[j]);
                // Only flag-32 actors become reachable by id, which saveObjectStates and
                // restoreObjectState rely on.
                if (sa.checkFlag(32)) {
                    if (objectsById == null)
                        objectsById = new ObjectSparseArray<>();
                    objectsById.put(sa.baseInfo[24], sa);
                }
            }
            sa.refreshSprite();
            // An entry's type slot baseInfo[13] picks its event block of this level, -1 for none.
            short block = sa instanceof AbstractEntry ? sa.baseInfo[13] : -1;
            // With no effects set, or with an index past the array, the actor gets a null block.
            sa.setBlock(effects != null && block >= 0 && block < effects.length ? effects[block] : null);
        }
        // Sized for every actor plus every sprite def, the most one rebuild can insert apart from
        // zone nodes.
        drawOrder = new ArrayList<>(initialObjects.length +
                                               camera.getSpriteDefs().length);
        dis.close();
        // Phase 2: Register the initial actors
        SpriteActor[] initial = initialObjects;
        int n = initial.length;
        SpriteActor obj = null;
        // Objects are added in record order, so indices 0..initialObjects.length-1 of objects are
        // always the initial actors. countObjectsOfType, findObjectOfType, recycleObject and
        // acquireObject rely on this, and baseInfo[1] holds that index as the draw id. Behaviour
        // attaches once every actor is in, so its references reach later actors too.
        for (int k = 0; k < n; ++k) {
            obj = initial[k];
            obj.baseInfo[1] = (short) k;
            this.objects.add(obj);
        }
        for (int k = 0; k < n; ++k)
            initial[k].attachBehavior();
    }


    /**
     * The actor at index must be a ProgressTracker, or the cast throws ClassCastException.
     */
    public final void selectObjectAt(int index) {
        SpriteActor actor = objects.get(index);
        activeObject = (ProgressTracker)actor;
        activeIndex = (short) index;
    }

    // --- Static accessors ---
    public static void setSharedObjects(ProgressTracker[] states) {
        sharedObjects = states;
    }

    public static ProgressTracker[] getSharedObjects() {
        return sharedObjects;
    }

    public static short getActiveIndex() {
        return activeIndex;
    }

    public static void setActiveIndex(short idx) {
        activeIndex = idx;
    }

    // --- Visibility ---

    public final void setStateFlags(short layerMask, int flags) {
        for (int i = 0; i < 4; i++) {
            if (ScriptOps.hasFlag(layerMask, 1 << i)) {
                layerStates[i].setFirst(flags);
            }
            layerStates[i].setSecond(ScriptOps.hasFlag(layerMask,
                    1 << (i + 4)) ? 0 : -1);
        }
    }

    public final short getCameraX() {
        return camera.getLeft();
    }

    public final short getCameraY() {
        return camera.getTop();
    }

    /**
     * Only spawned entries (past the initial set) are reused: the first one that recycleObject
     * marked selected and whose baseInfo[0] equals the template's. It keeps its slot j as its draw
     * id. Otherwise a clone is appended, and its draw id is set to objects.size() before the add,
     * which equals its new index.
     */
    public final SpriteActor acquireObject(SpriteActor template) {
        // scan inactive slots beyond initial set
        for (int j = initialObjects.length; j < objects.size(); j++) {
            SpriteActor obj = objects.get(j);
            if (obj.isSelected() && template.baseInfo[0] == obj.baseInfo[0]) {
                obj.copyNameFrom(template);
                obj.baseInfo[1] = (short) j;
                return obj;
            }
        }
        // none found — create new from template
        SpriteActor newObj = (SpriteActor) template.clone();
        newObj.baseInfo[1] = (short) objects.size();
        objects.add(newObj);
        return newObj;
    }

    /**
     * Initial actors are never pooled; their draw id is below initialObjects.length, so the call
     * does nothing for them.
     */
    public final void recycleObject(SpriteActor obj) {
        if (obj.baseInfo[1] >= initialObjects.length) {
            obj.setSelected(true);
            obj.clearBuffs();
        }
    }

    /**
     * True for any spawned actor past the initial set, whether it is pooled or in use.
     */
    public final boolean isRecycled(SpriteActor obj) {
        return obj.baseInfo[1] >= initialObjects.length;
    }

    public final void addOverlay(SpriteActor actor) {
        // Created on first use; removeOverlay does nothing until then.
        if (overlays == null) {
            overlays = new ArrayList<>();
        }
        overlays.add(actor);
    }

    public final void removeOverlay(SpriteActor actor) {
        if (overlays != null) {
            overlays.remove(actor);
        }
    }

    /**
     * The arguments are cell coordinates scaled by the tile size, so cell (3,2) with 16x16 tiles
     * tests the pixel rect at (48,32) of size 16x16. Actors are scanned from the last index down,
     * and the first hit returns true.
     */
    @Deprecated
    public final boolean hitTestObjects(int screenX, int screenY) {
        short cellW = camera.getTileWidth();
        short cellH = camera.getTileHeight();
        // cell coords to pixel coords
        short alignedX = (short) (screenX * cellW);
        short alignedY = (short) (screenY * cellH);
        for (int m = objects.size() - 1; m >= 0; m--) {
            SpriteActor obj = objects.get(m);
            if (obj == null)
                continue;
            boolean hit = false;
            // only enabled objects with a blocking type can hit
            boolean skip = obj.baseInfo[20] != 0 ||
                                   !obj.checkFlag(16) ||
                                   obj.baseInfo[2] == 0;
            if (!skip && obj.baseInfo[2] != 99 &&
                obj.baseInfo[2] < 100) {
                Bounds rect =
                                       obj.checkFlag(1) && obj.checkFlag(1024)
                                       ? obj.getCollisionRect() : null;
                if (rect != null && rect.intersects(alignedX, alignedY,
                                                                   cellW, cellH))
                    hit = true;
            }
            if (hit)
                return true;
        }
        return false;
    }

    // --- Rendering ---

    public final void rebuildDrawList() {
        drawOrder.clear();
        // compute view rect relative to margin offset
        int viewLeft = camera.getX() + camera.getOffsetX()
                               - camera.getMarginX();
        int viewTop = camera.getY() + camera.getOffsetY()
                              - camera.getMarginY();
        int viewWidth  = camera.getWidth(),
                viewHeight = camera.getHeight();
        SpriteDef[] defs = camera.getSpriteDefs();
        Bounds[] indexRects = camera.getHitBounds();
        // With a spatial index, only the defs listed for buckets that meet the view are tested; a
        // def listed in several buckets is tested once, thanks to the stamp.
        if (indexRects != null) {
            visitStamp++;
            short[][] cellIndices = camera.getIndexLists();
            for (int b = 0; b < indexRects.length; b++) {
                if (indexRects[b].intersects(viewLeft, viewTop,
                                                          viewWidth, viewHeight)) {
                    short[] indices = cellIndices[b];
                    for (int m = indices.length - 1;
                         m >= 0;
                         m--) {
                        int idx = indices[m];
                        SpriteDef def = defs[idx];
                        if (def.stamp == visitStamp)
                            continue;
                        def.stamp = visitStamp;
                        if (def.overlaps(viewLeft, viewTop,
                                                          viewWidth, viewHeight))
                            insertIntoDrawOrder(def.getX(),
                                                         def.getY(),
                                                         def.getType(),
                                                         (short) (-idx - 1));
                    }
                }
            }
        } else
            for (int m = defs.length - 1; m >= 0; m--) {
                SpriteDef def = defs[m];
                if (def.overlaps(viewLeft, viewTop,
                                                  viewWidth, viewHeight))
                    insertIntoDrawOrder(def.getX(), def.getY(),
                                                 def.getType(),
                                                 (short) (-m - 1));
            }
        // Walks only the current frame's visible actors; draw ids come from baseInfo[1] and must
        // stay below 10000 so they are not read as zone ids.
        for (int i = visibleCount - 1; i >= 0; i--) {
            SpriteActor state = sortedObjects.get(i);
            short x = state.getBaseX();
            short y = state.getBaseY();
            if (state.checkFlag(16) &&
                !(state instanceof AbstractEntry)) {
                // Actors outside the map are neither drawn nor written into the cell grid.
                if (x >= 0 && y >= 0 && x < camera.getMapWidth() &&
                    y < camera.getMapHeight()) {
                    short flags = state.baseInfo[2];
                    if (state.isVisibleInView())
                        insertIntoDrawOrder(x, y, flags,
                                                     state.baseInfo[1]);
                    // Cell state is 1 when a collidable actor's type blocks (not 0, not 99, below
                    // 100), 0 when it does not block, and 2 when flag 1 is clear.
                    if (state.checkFlag(1)) {
                        boolean blocks = flags != 0 && flags != 99 &&
                                                 flags < 100;
                        camera.setCellState(x, y, (byte) (blocks ?
                                                                   1 : 0));
                    } else
                        camera.setCellState(x, y, (byte) 2);
                }
            } else
                camera.setCellState(x, y, (byte) 0);
        }
        if (camera.isFlagSet(8)) {
            // The scan pads by four tiles, capped at 64 px: 8 px tiles give 32, and any tile of 16
            // px or more gives 64.
            int hPad = camera.getTileWidth() < 32 ?
                                    camera.getTileWidth() << 2 : 64;
            int vPad = camera.getTileHeight() < 32 ?
                                    camera.getTileHeight() << 2 : 64;
            int scanLeft = camera.getX() + camera.getOffsetX() -
                                   camera.getMarginX() - hPad;
            int scanTop = camera.getY() + camera.getOffsetY() -
                                  camera.getMarginY() - vPad;
            int scanWidth = camera.getWidth() + (hPad << 1);
            int scanHeight   = camera.getHeight() + (vPad << 1);
            ArrayList<StoryboardSprite> nodes =
                                                 zoneMap.getNodes();
            for (int m = nodes.size() - 1; m >= 0; m--) {
                StoryboardSprite node = nodes.get(m);
                // A node is added only when stopPrimaryTimer() returns true and the node lies in
                // the padded rect.
                if (node.stopPrimaryTimer() && node.isInside(
                        scanLeft, scanTop, scanWidth, scanHeight)) {
                    insertIntoDrawOrder(node.getBaseX(),
                                                 node.getBaseY(),
                                                 node.getType(),
                                                 (short) (m + 10000));
                }
            }
        }
    }

    // --- Object accessors ---

    public static ProgressTracker getActiveObject() {
        return activeObject;
    }

    public final SpriteActor getObject(int index) {
        // Null before loadLevel and after dispose.
        return objects != null ? objects.get(index) : null;
    }

    public final ArrayList<SpriteActor> getObjects() {
        return objects;
    }

    public final SpriteActor[] getInitialObjects() {
        return initialObjects;
    }

    /**
     * Counts only the initial actors, matching on baseInfo[10]; spawned clones are never counted.
     */
    public final int countObjectsOfType(int type) {
        int count = 0;
        for (int j = 0; j < initialObjects.length; j++) {
            if (objects.get(j).baseInfo[10] == type)
                count++;
        }
        return count;
    }

    /**
     * Returns the first initial actor in record order with that baseInfo[10], or null.
     */
    public final SpriteActor findObjectOfType(int type) {
        for (int j = 0; j < initialObjects.length; j++) {
            SpriteActor obj = objects.get(j);
            if (obj.baseInfo[10] == type)
                return obj;
        }
        return null;
    }

    public final GrowableList<SpriteActor> getSortedObjects() {
        return sortedObjects;
    }

    public final int getVisibleCount() {
        return visibleCount;
    }

    // --- Object management ---

    public final void updateObject(int index, short x, short y, byte iconType,
                                   byte collision, boolean state) {
        SpriteActor o = objects.get(index);
        o.moveTo(x, y, iconType, collision, state);
    }

    /**
     * Clearing flag 8 drops the actor from the next sort. The sort and the draw-list rebuild run
     * at once, because sortObjects returns true whenever objects exists.
     */
    public final void deactivateObject(int index) {
        SpriteActor o = objects.get(index);
        o.clearFlag(16);
        o.clearFlag(8);
        if (sortObjects())
            rebuildDrawList();
    }

    /**
     * True when the active actor's base point lies inside obj's base rect; activeObject must be
     * set.
     */
    public static boolean isInActiveRange(SpriteActor obj) {
        return obj.getBaseRect()
                       .contains(activeObject.getBaseX(), activeObject.getBaseY());
    }

    // --- Camera tracking ---

    public final void followFocus() {
        if (focusObject != null) {
            // center camera on focus: subtract the focus bounds offset
            Bounds bounds = camera.getFocusBounds();
            short offsetX = 0, offsetY = 0;
            if (bounds != null) {
                offsetX = (short) bounds.x;
                offsetY = (short) bounds.y;
            }
            moveCamera((int) (short) (focusObject.getBaseX() - offsetX),
                       (int) (short) (focusObject.getBaseY() - offsetY));
        }
    }

    public final void moveCamera(int x, int y) {
        camera.setPosition(x, y);
        // Unless camera flag 1 is set, every visible actor without flag 8192 re-follows the map
        // after the move.
        if (!camera.isFlagSet(1))
            tickObjects();
    }

    public final Bounds getCameraBounds() {
        return camera.getFocusBounds();
    }

    public final void setCameraBounds(Bounds bounds) {
        camera.setFocusBounds(bounds);
    }

    public final SpriteActor getFocusObject() {
        return focusObject;
    }

    /**
     * Moves the camera at once; setFocusObject below only records the actor, and the move waits
     * for the next followFocus.
     */
    public final void setFocusObjectAt(int index) {
        focusObject = objects.get(index);
        followFocus();
    }

    public final void setFocusObject(SpriteActor obj) {
        focusObject = obj;
    }

    /**
     * Updates animation only for non-entry actors that have flags 8 and 16 and lack extra flag 32.
     */
    public final void activateObjects() {
        if (objects != null) {
            for (SpriteActor j : objects) {
                if (j == null ||
                    (j instanceof AbstractEntry) ||
                    !j.checkFlag(8) || !j.checkFlag(16) ||
                    j.hasExtraFlags(32))
                    continue;
                j.updateAnimation();
            }
        }
    }

    /**
     * Fills sortedObjects with the actors that have flag 8 and either flag 4 or visibility in
     * view. Flag 0x2000000 actors go first in encounter order, flag 0x8000000 actors go last, and
     * the others go between. Example, starting from an empty list: A (plain), B (first group), C
     * (last group) and D (plain) give [A], [B,A], [B,A,C], then D at 3-1=2, so [B,A,D,C]. Returns
     * false only when objects is null.
     */
    public final boolean sortObjects() {
        boolean flag = false;
        visibleCount = 0;
        if (objects != null) {
            int iconCount = 0;
            int j         = 0;
            for (SpriteActor obj : objects) {
                if (obj == null ||
                    !obj.checkFlag(8) ||
                    (!obj.checkFlag(4) &&
                     !obj.isVisibleInView()))
                    continue;
                // Past the old list size the list grows with add. Below it, slots are overwritten
                // in place, and the backing array is shifted directly, which works because
                // visibleCount < size leaves room at index visibleCount.
                if (visibleCount >= sortedObjects.size()) {
                    if (obj.checkFlag(33554432)) {
                        sortedObjects.add(j, obj);
                        j++;
                    } else if (obj.checkFlag(134217728)) {
                        iconCount++;
                        sortedObjects.add(obj);
                    } else
                        sortedObjects.add(visibleCount - iconCount, obj);
                } else if (obj.checkFlag(33554432)) {
                    // Shifts the visibleCount-j entries from j one slot right so the new
                    // first-group actor can go at j.
                    Object[] arr = sortedObjects.getElements();
                    System.arraycopy(arr, j, arr, j + 1,
                                     visibleCount - j);
                    sortedObjects.set(j, obj);
                    j++;
                } else if (obj.checkFlag(134217728)) {
                    sortedObjects.set(visibleCount, obj);
                    iconCount++;
                } else {
                    int i2 = visibleCount - iconCount;
                    if (iconCount > 0) {
                        // Moves the trailing last-group block one slot right to open position
                        // visibleCount-iconCount for a plain actor.
                        Object[] arr = sortedObjects.getElements();
                        System.arraycopy(arr, i2, arr, i2 + 1, iconCount);
                    }
                    sortedObjects.set(i2, obj);
                }
                visibleCount++;
            }
            flag = true;
        }
        return flag;
    }

    public final void queueDeferred(SpriteActor obj) {
        if (deferredObjects == null)
            deferredObjects = new ArrayList<>();
        deferredObjects.add(obj);
    }

    // --- Zone map ---

    public final void attachToZoneMap() {
        zoneMap.updateNodes(this);
    }

    // --- Frame update loop ---

    /** The world speed percent (setUpdateOptions) that scales move commands along x. */
    public final short getHorizontalSpeed() {
        // Example: a scale of 150 gives moveScale 1.5, which reads back as 150.
        return (short) (moveScale * 100);
    }

    /** The world speed percent that scales move commands along y. */
    public final short getVerticalSpeed() {
        return (short) (moveScale * 100);
    }

    /**
     * The percent is stored as a fraction, so a scale of 0 stops scaled movement; font is passed
     * to update as the move mode.
     */
    public final void setUpdateOptions(boolean enabled, short scale,
                                       byte collVal, byte font) {
        advanceEnabled = enabled;
        moveCollision = collVal;
        moveScale = (float) scale / 100;
        moveMode = font;
    }

    public final void updateFrame() {
        if (disposed)
            return;
        // The list is re-sorted before any update, so resumeIndex counts positions in the new
        // order rather than particular actors.
        sortObjects();
        GameBridge instance =
                GameBridge.getInstance();
        boolean isPlayable = controller.getLayer() == 1;
        int j = resumeIndex >= 0 ? resumeIndex : 0;
        boolean yielded = false;
        // When an actor yields, resumeIndex is set to its own position, so that actor runs again
        // first on the next frame.
        for (; j < visibleCount; j++) {
            SpriteActor o = sortedObjects.get(j);
            // Frozen actors (hit stop above 0 without flag 524288, or flag 32768) only process
            // frame events and count hit stop down; they never yield.
            boolean disable =
                                    (o.getHitStop() > 0 &&
                                     !o.checkFlag(524288)) ||
                                           o.checkFlag(32768);
            if (disable) {
                o.processFrameEvent();
                o.decrementHitStop();
            } else {
                o.beginFrame();
                if (advanceEnabled &&
                    !(o instanceof AbstractEntry) &&
                    !o.checkFlag(2))
                    o.update(camera, moveScale, moveCollision, moveMode, isPlayable);
                o.updateAnimation();
                o.tick();
                // The actor's event block may start a script, which switches to scene 1.
                if (o.stopSecondaryTimer() != null)
                    instance.getScriptAddin().runContext(o);
                // yield and resume from this object next frame
                if (!instance.isAtStartScene()) {
                    resumeIndex = j;
                    yielded = true;
                    break;
                }
            }
        }
        // Deferred actors run only after a pass that reached the end of the list; a yield keeps
        // them queued.
        if (!yielded) {
            // run deferred objects once all visible objects are updated
            if (deferredObjects != null) {
                for (SpriteActor it : deferredObjects)
                    it.applyDot();
                deferredObjects.clear();
            }
            resumeIndex = -1;
        }
        // --- post-update phase ---
        attachToZoneMap();
        followFocus();
        rebuildDrawList();
    }

    /**
     * Runs only frame events for the current visible actors, skipping null slots.
     */
    public final void advanceObjects() {
        for (int j = 0; j < visibleCount; j++) {
            SpriteActor o = sortedObjects.get(j);
            if (o != null)
                o.processFrameEvent();
        }
    }

    /**
     * Called by moveCamera; entries past visibleCount are not touched.
     */
    private void tickObjects() {
        for (int j = 0; j < visibleCount; j++) {
            SpriteActor o = sortedObjects.get(j);
            if (!o.checkFlag(8192))
                o.followMap();
        }
    }

    // --- Render ---

    public void render(FontBatch g) {
        if (disposed)
            return;
        // apply view offset
        short viewOffset = Camera.getViewOffset();
        // Undone by translate(0, -viewOffset) at the end, so the two calls must stay paired on
        // every path past the disposed check.
        g.translate(0, viewOffset);
        // Types 0 and 1 move the camera offset by the strength along x or y, flipping sign with
        // the parity of shakeCount. Types 2 and 3 set shake values from shakeStep, with the
        // smaller axis at a third of the step.
        if (shakeCount > 0) {
            switch (shakeType) {
                case 0:
                    if ((shakeCount & 1) == 0)
                        Camera.setOffsetX((short) (int) shakeStrength);
                    else
                        Camera.setOffsetX((short) (int) -shakeStrength);
                    break;
                case 1:
                    if ((shakeCount & 1) == 0)
                        Camera.setOffsetY((short) (int) shakeStrength);
                    else
                        Camera.setOffsetY((short) (int) -shakeStrength);
                    break;
                case 2:
                    if ((shakeCount & 1) == 0) {
                        Camera.setShakeX(shakeStep);
                        Camera.setShakeY(shakeStep / 3.0F);
                    } else {
                        Camera.setShakeX(-shakeStep);
                        Camera.setShakeY(shakeStep / 3.0F);
                    }
                    break;
                case 3:
                    if ((shakeCount & 1) == 1) {
                        Camera.setShakeX(shakeStep / 3.0F);
                        Camera.setShakeY(shakeStep);
                    } else {
                        Camera.setShakeX(-shakeStep / 3.0F);
                        Camera.setShakeY(-shakeStep);
                    }
                    break;
            }
            // Each swing lasts shakeDuration+1 renders, because the tick counts from 0 up to the
            // duration before the count drops. Example: duration 2 gives ticks 0, 1, 2 and then
            // the next swing.
            if (shakeTick < shakeDuration) {
                shakeTick++;
            } else {
                shakeCount--;
                shakeTick = 0;
                if (shakeType == 2 ||
                    shakeType == 3) {
                    // For types 2 and 3, the strength decays on even counts to (count*10+5)% of
                    // itself. Example: count 4 with strength 20 gives 45% of 20 = 9, and the step
                    // becomes 9 divided by the duration.
                    if (shakeCount % 2 == 0) {
                        shakeStrength = (float) ((shakeCount * 10) + 5) * shakeStrength /
                                       100;
                        shakeStep = shakeStrength / shakeDuration;
                    }
                }
            }
        } else {
            Camera.setOffsetX((short) 0);
            Camera.setOffsetY((short) 0);
        }
        // The shake offsets written above shift the background and every draw origin derived from
        // bgX and bgY.
        int bgX = Camera.getX() + Camera.getOffsetX();
        int bgY = Camera.getY() + Camera.getOffsetY();
        // Camera flag 2 suppresses the background layer.
        if (!camera.isFlagSet(2)) {
            layerStates[0].apply(g);
            camera.drawBackground(g, bgX, bgY);
            layerStates[0].reset(g);
        }
        int marginX = Camera.getMarginX();
        int marginY = Camera.getMarginY();
        // draw off-screen margins as black bars
        if (marginX > 0) {
            g.setColor(0xff000000);
            g.fillRect(0, 0, marginX, Camera.getHeight());
            g.fillRect(camera.getMapWidth() + marginX, 0, marginX,
                        Camera.getHeight());
        }
        if (marginY > 0) {
            g.setColor(0xff000000);
            g.fillRect(0, 0, Camera.getWidth(), marginY);
            g.fillRect(0, camera.getMapHeight() + marginY,
                        Camera.getWidth(), marginY);
        }
        // Every layer draws relative to this origin: the camera position plus shake offset minus
        // the margin.
        int margX = bgX - Camera.getMarginX();
        int margY = bgY - Camera.getMarginY();
        g.clipRect(0, 0, Camera.getWidth(), Camera.getHeight());
        int listSize = drawOrder.size();
        ArrayList<StoryboardSprite> nodes = zoneMap.getNodes();
        IndexPair defLayer = layerStates[1];
        IndexPair actorLayer = layerStates[2];
        IndexPair nodeLayer = layerStates[3];
        // Entries draw in drawOrder order, so earlier entries end up behind later ones.
        for (int k = 0; k < listSize; k++) {
            int drawId = drawOrder.get(k);
            // Decoding undoes the encoding: -1 becomes def 0 and 10003 becomes node 3.
            if (drawId < 0) {
                // background / map spritedef (negative-encoded index)
                drawId = -drawId;
                SpriteDef def = camera.getSpriteDefs()[
                        drawId - 1];
                defLayer.apply(g);
                def.draw(g, margX, margY);
                defLayer.reset(g);
            } else if (drawId < 10000) {
                // active SpriteActor
                SpriteActor state = objects.get(drawId);
                actorLayer.apply(g);
                state.render(g, margX, margY);
                actorLayer.reset(g);
            } else {
                // storyboard sprite (10000+ offset)
                drawId -= 10000;
                StoryboardSprite node = nodes.get(drawId);
                nodeLayer.apply(g);
                node.draw(g, margX, margY);
                nodeLayer.reset(g);
            }
        }
        // overlay objects
        if (overlays != null) {
            // Overlays draw after the whole draw list, from the last added to the first.
            for (int k = overlays.size() - 1; k >= 0; k--)
                overlays.get(k).renderLabels(g, margX, margY);
        }
        // debug overlay
        if (DebugFlags.debugOverlay)
            camera.drawDebug(g, bgX, bgY);
        // draw zone nodes here unless flag 8 puts them into the draw order
        if (!camera.isFlagSet(8)) {
            int hPad = camera.getTileWidth() < 32 ?
                                        camera.getTileWidth() << 2 : 64;
            int vPad = camera.getTileHeight() < 32 ?
                                        camera.getTileHeight() << 2 : 64;
            int scanLeft = margX - hPad;
            int scanTop = margY - vPad;
            int scanWidth = Camera.getWidth() + (hPad << 1);
            int scanHeight = Camera.getHeight() + (vPad << 1);
            layerStates[3].apply(g);
            zoneMap.drawInRect(g, margX, margY, scanLeft, scanTop, scanWidth,
                               scanHeight);
            layerStates[3].reset(g);
        }
        controller.getEventBus().drawAll(g, margX, margY);
        g.endBatch();
        // restore offset for next frame
        g.translate(0, -viewOffset);
    }

    public final Camera getCamera() {
        return camera;
    }

    public final void setCamera(Camera camera) {
        this.camera = camera;
    }

    /**
     * Returns camera.checkMove's code when advance is enabled; otherwise 1 when canMoveTo refuses
     * the move and 0 when it allows it.
     */
    public final byte probeMovement(int deltaX, int deltaY,
                                    boolean playable) {
        byte result = 0;
        if (advanceEnabled) {
            result = camera.checkMove(deltaX, deltaY, false,
                                                      moveMode, playable);
        } else if (!camera.canMoveTo(deltaX, deltaY, false)) {
            result = (byte) 1;
        }
        return result;
    }

    // --- Effects & lifecycle ---

    public final ScriptBlock[] getEffects() {
        return effects;
    }

    public final void setEffects(ScriptBlock[] effects) {
        this.effects = effects;
    }

    public final boolean isDisposed() {
        return disposed;
    }

    @Override
    public final void dispose() {
        // Set first so that updateFrame and render return at once from now on; most other methods
        // would meet the null fields cleared below.
        disposed = true;
        // 1. Clear ObjectSparseArray
        if (objectsById != null) {
            objectsById.clear();
            objectsById = null;
        }
        // 2. Tear down camera / map
        if (camera != null) {
            camera.dispose();
            camera = null;
        }
        // 3. Dispose script effects
        if (effects != null) {
            for (int j = 0; j < effects.length; j++) {
                if (effects[j] != null) {
                    effects[j].dispose();
                    effects[j] = null;
                }
            }
            effects = null;
        }
        // 4. Dispose actors beyond shared set
        if (objects != null) {
            int count = objects.size();
            if (count >= sharedObjects.length) {
                for (int j = 0; j < count; j++) {
                    SpriteActor obj = objects.get(j);
                    if (obj != null && j >= sharedObjects.length)
                        obj.dispose();
                }
            }
            objects.clear();
            objects = null;
        }
        initialObjects = null;
        // 5. Clear runtime lists
        if (sortedObjects != null) {
            sortedObjects.clear();
            sortedObjects = null;
        }
        if (overlays != null) {
            overlays.clear();
            overlays = null;
        }
        if (drawOrder != null) {
            drawOrder.clear();
            drawOrder = null;
        }
        resumeIndex = -1;
        // 6. Release zone map
        if (zoneMap != null) {
            // Uses the no-argument updateNodes, unlike the per-frame call that passes this world.
            zoneMap.updateNodes();
            zoneMap = null;
        }
        zones = null;
        // 7. Release layer states
        if (layerStates != null) {
            for (int j = 0; j < 4; j++) {
                layerStates[j] = null;
            }
            layerStates = null;
        }
        // 8. Clear game data add-in state
        GameBridge instance =
                GameBridge.getInstance();
        instance.getGameDataAddin()
                .clearEquipmentOps();
    }


    /**
     * Lists the distinct baseInfo[10] values that the controller can load, in first-seen order.
     * Example: types 5, 3, 5, 7 with 7 not loadable give {5, 3}. The contains check is linear, so
     * the cost grows with the square of the record count.
     */
    private short[] collectObjectTypes(short[][] baseInfos) {

            List<Short> types    = new ArrayList<>(baseInfos.length);
            for (int j = 0; j < baseInfos.length; ++j) {
                short type = baseInfos[j][10];
                if (controller.canLoadActor(type) &&
                    !types.contains(type))
                    types.add(type);
            }
            short[] result = new short[types.size()];
            for (int k = 0; k < result.length; ++k)
                result[k] = types.get(k);
            types.clear();
            return result;

    }

    /**
     * An insertion sort into drawOrder. The key is type ascending, then Y (ascending, or
     * descending with camera flag 256), then X. The new id goes before the first existing entry it
     * does not follow, and with an equal key it goes before the old entry. Example: inserting a
     * type-1 item at Y 60 into [type 1 at Y 50, type 1 at Y 80] places it at index 1.
     */
    private void insertIntoDrawOrder(short srcX, short srcY,
                                              short srcType, short drawId) {
        int k       = drawOrder.size();
        SpriteDef[] defs  = camera.getSpriteDefs();
        boolean     flipY = camera.isFlagSet(256);
        boolean     placed = false;
        for (int m = 0; m < k; ++m) {
            int     id = drawOrder.get(m);
            short   otherX;
            short   otherY;
            short   otherType;
            // Each existing id is decoded with the same sign and 10000 scheme that render uses, to
            // find that entry's position and type.
            if (id < 0) {
                SpriteDef def = defs[-id - 1];
                otherX    = def.getX();
                otherY    = def.getY();
                otherType = def.getType();
            } else if (id < 10000) {
                SpriteActor state = objects.get(id);
                otherX    = state.getBaseX();
                otherY    = state.getBaseY();
                otherType = state.baseInfo[2];
            } else {
                StoryboardSprite sprite = zones.get(id - 10000);
                otherX    = sprite.getBaseX();
                otherY    = sprite.getBaseY();
                otherType = sprite.getType();
            }
            if (srcType < otherType) {
                placed = true;
            } else if (srcType == otherType) {
                if (flipY
                    // painter's algorithm: sort descending by Y
                    ? srcY > otherY
                    // painter's algorithm: sort ascending by Y
                    : srcY < otherY) {
                    placed = true;
                } else if (srcY == otherY && srcX <= otherX) {
                    placed = true;
                }
            }
            if (placed) {
                drawOrder.add(m, Short.valueOf(drawId));
                break;
            }
        }
        if (!placed)
            drawOrder.add(drawOrder.size(), Short.valueOf(drawId));
    }

    // --- Save / restore ---

    public final void saveObjectStates() {
        if (objects != null) {
            for (int j = objects.size() - 1; j >= 0; j--) {
                SpriteActor actor = objects.get(j);
                if (actor == null || actor.baseInfo == null ||
                    !actor.checkFlag(32))
                    continue;
                byte[][] fieldMap = actor.getStateTable();
                actor.pauseBuffs();
                if (fieldMap != null) {
                    // field remaps: null array means zero length
                    int baseFieldCount = fieldMap[0] == null ? 0 : fieldMap[0].length;
                    int propFieldCount = fieldMap[1] == null ? 0 : actor.properties.length;
                    int customFieldCount = fieldMap[2] == null ? 0 :
                            (actor.customData == null ? 0 : actor.customData.length);
                    int altCustomFieldCount = fieldMap[3] == null ? 0 :
                            (actor.unifiedCustomData == null ? 0 : actor.unifiedCustomData.length);
                    int[][] values = new int[4][];
                    if (fieldMap[0] != null) {
                        values[0] = new int[baseFieldCount];
                        for (int m = 0; m < baseFieldCount; m++)
                            values[0][m] = actor.baseInfo[fieldMap[0][m]];
                    }
                    if (fieldMap[1] != null) {
                        values[1] = new int[propFieldCount];
                        for (int m = 0; m < propFieldCount; m++)
                            values[1][m] = actor.properties[m];
                    }
                    if (fieldMap[2] != null && customFieldCount > 0) {
                        values[2] = new int[customFieldCount];
                        for (int m = 0; m < customFieldCount; m++)
                            values[2][m] = actor.customData[m];
                    }
                    if (fieldMap[3] != null && altCustomFieldCount > 0) {
                        values[3] = new int[altCustomFieldCount];
                        for (int m = 0; m < altCustomFieldCount; m++)
                            values[3][m] = actor.unifiedCustomData[m];
                    }
                    stateStore.putRecord(actor.baseInfo[24], values);
                    actor.resumeBuffs();
                }
            }
        }
    }

    /**
     * The values must have the shape saveObjectStates produced for this actor; unknown ids are
     * ignored. At least one flag-32 actor must exist, or objectsById is null.
     */
    public final void restoreObjectState(int objectId, int[][] values) {
        SpriteActor actor = objectsById.get(objectId);
        if (actor != null) {
            byte[][] remaps = actor.getStateTable();
            if (remaps != null) {
                // field remaps: null array means zero length
                int baseFieldCount = remaps[0] == null ? 0 : remaps[0].length;
                int propFieldCount = remaps[1] == null ? 0 : actor.properties.length;
                // remap 'values' back into actor fields
                for (int j = 0; j < baseFieldCount; j++)
                    actor.baseInfo[remaps[0][j]] = (short) values[0][j];
                for (int j = 0; j < propFieldCount; j++)
                    actor.properties[j] = values[1][j];
                if (remaps[2] != null && actor.customData != null) {
                    // Copies only as many custom values as both arrays hold, so a saved array
                    // longer than the current one is cut short.
                    int maxIdx = values[2].length;
                    // clamp to the actor's array length
                    if (maxIdx > actor.customData.length)
                        maxIdx = actor.customData.length;
                    for (int j = 0; j < maxIdx; j++)
                        actor.customData[j] = values[2][j];
                }
                if (remaps[3] != null && actor.unifiedCustomData != null) {
                    int maxIdx = values[3].length;
                    // clamp to the actor's array length
                    if (maxIdx > actor.unifiedCustomData.length)
                        maxIdx = actor.unifiedCustomData.length;
                    for (int j = 0; j < maxIdx; j++)
                        actor.unifiedCustomData[j] = values[3][j];
                }
            }
        }
    }

    /**
     * Flag 32768 is one of the conditions that send an actor down the frozen path in updateFrame;
     * clearing it lets those actors update again.
     */
    public final void clearTransientFlags() {
        if (objects != null) {
            for (SpriteActor j : objects) {
                if (j != null)
                    j.clearFlag(32768);
            }
        }
    }

    // --- Shake ---

    public final void startShake(int direction, int strength, int count,
                                 byte duration) {
        shakeTick = 0;
        // start if not shaking or new strength exceeds current
        if (shakeCount == 0 || strength > shakeStrength) {
            shakeDuration = duration;
            // clamp zero duration to 1
            if (shakeDuration == 0)
                shakeDuration = 1;
            if (strength != 0)
                shakeStrength = (byte) strength;
            if (count != 0)
                shakeCount = (byte) count;
            shakeStep = (float) shakeStrength / shakeDuration;
            shakeType = (byte) direction;
        }
    }

    /**
     * True once no shake swings remain.
     */
    public final boolean isAnimationDone() {
        return shakeCount == 0;
    }
}
