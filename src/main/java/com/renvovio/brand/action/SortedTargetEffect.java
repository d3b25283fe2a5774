/*
 * Action that fills the origin actor's item list with other actors found in a scan area. It may
 * first swap the origin for the actor resolved by reset. The area is either the origin's own area
 * rect or a stored rectangle placed at the origin. The world's sorted objects are filtered by a
 * value range, two flags and hurt-rect overlap, then added in world order or after sorting by that
 * value. canTarget and addItemLimited decide each addition, capped by maxCount.
 */
package com.renvovio.brand.action;

import com.renvovio.brand.scene.ObjectWorld;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.Action;
import com.renvovio.core.io.Executable;
import com.renvovio.common.util.geom.Bounds;

import java.io.DataInputStream;
import java.util.ArrayList;

public class SortedTargetEffect extends Action implements Executable {

    private static Bounds sortScratch = new Bounds();
    /**
     * Static, so it is shared by all instances and cleared at the start of each sorted execute.
     */
    private static ArrayList<SpriteActor> sortBuffer = new ArrayList();
    private int maxCount;
    private short minValue, maxValue;
    private short filterFlag, sortKey, sortSlot;
    private Bounds areaScratch;
    private byte sortOrder;

    public final void readFrom(DataInputStream dis) throws Exception {
        sortKey = dis.readShort();
        minValue = dis.readShort();
        maxValue = dis.readShort();
        filterFlag = dis.readShort();
        maxCount = dis.readInt();
        sortOrder = dis.readByte();
        sortSlot = dis.readShort();
        short x = dis.readShort(),
                y = dis.readShort(),
                w = dis.readShort(),
                h = dis.readShort();
        // A rectangle with non-positive width or height is not kept, so execute falls back to the
        // origin's own area rect.
        if (w > 0 && h > 0) {
            areaScratch = new Bounds(x, y, w, h);
        }
    }

    public final void reset(SpriteActor origin) {
        super.reset(origin);
        target = findChildById(origin, sortKey);
    }

    public final int execute(SpriteActor origin) {
        if (target != null) {
            origin = origin.getReplaceActor(target);
        }
        //***扫描范围***
        ObjectWorld om = origin.getWorld();
        Bounds scanArea;
        if (areaScratch == null) {
            scanArea = origin.getAreaRect();
        } else {
            areaScratch.copyTo(sortScratch);
            short ox = origin.baseInfo[7];
            short oy = (short) (origin.baseInfo[8] + origin.baseInfo[20]);
            // Mirroring happens before the translate, so the flip is about the origin's position
            // rather than the world's zero.
            if (origin.baseInfo[14] == 3) {
                int right = sortScratch.right();
                sortScratch.x += -(sortScratch.x + right);
            }
            sortScratch.translate(ox, oy);
            scanArea = sortScratch;
        }
        if (scanArea != null) {
            origin.clearItems();

            if (sortOrder != 0) {
                sortBuffer.clear();
            }
            // A sortSlot of -1 compares baseInfo[22]; any other slot reads unifiedCustomData, and
            // actors lacking that array are skipped.
            boolean unifiedMask = (sortSlot != -1);
            for (SpriteActor replace : om.getSortedObjects()) {
                //基本的过滤规则
                int valueOfOther = unifiedMask && replace.unifiedCustomData != null
                        ? replace.unifiedCustomData[sortSlot] : replace.baseInfo[22];
                if (replace == origin || replace.baseInfo[10] == -1
                        || (unifiedMask && replace.unifiedCustomData == null)) {
                    continue;
                }
                // The bounds are inclusive. Example: with minValue 1 and maxValue 5, an actor
                // whose value is 0 or 6 is dropped.
                if (valueOfOther < minValue || valueOfOther > maxValue
                        || !replace.checkFlag(8)
                        || !replace.checkFlag(16)) {
                    continue;
                }
                Bounds ba = replace.getHurtRect();
                if (ba == null || !ba.intersects(scanArea)) {
                    continue;
                }

                // Unsorted mode adds actors as it scans, so which ones fit under maxCount depends
                // on the world's order.
                if (sortOrder == 0) {
                    if (origin.canTarget(replace, (byte) filterFlag)) origin.addItemLimited(replace, maxCount);

                } else {
                    sortBuffer.add(replace);
                }
            }

            if (sortOrder != 0) {
                //-------重次序
                int sizeValue = sortBuffer.size();
                // Bubble sort: order 1 puts higher values first and order 2 puts lower values
                // first; any other non-zero order keeps world order. Example: values 3, 7, 5
                // become 7, 5, 3 for order 1.
                for (int j = 0; j < sizeValue - 1; j++) {
                    for (int k = 0; k < sizeValue - j - 1; k++) {
                        SpriteActor a = sortBuffer.get(k);
                        SpriteActor b = sortBuffer.get(k + 1);
                        int av = unifiedMask ? a.unifiedCustomData[sortSlot] : a.baseInfo[22];
                        int bv = unifiedMask ? b.unifiedCustomData[sortSlot] : b.baseInfo[22];
                        switch (sortOrder) {
                            case 1:
                                if (av < bv) {
                                    sortBuffer.set(k, b);
                                    sortBuffer.set(k + 1, a);
                                }
                                break;
                            case 2:
                                if (av > bv) {
                                    sortBuffer.set(k, b);
                                    sortBuffer.set(k + 1, a);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
                int size = sortBuffer.size();
                size = size < this.maxCount ? size : this.maxCount;
                // The loop walks past actors that canTarget rejects and stops once size actors
                // have been accepted, so rejected early entries do not use up the cap.
                for (int k = 0, added = 0; k < sortBuffer.size() && added < size; k++) {
                    if (origin.canTarget(sortBuffer.get(k), (byte) filterFlag)) {
                        origin.addItemLimited(sortBuffer.get(k), maxCount);
                        added++;
                    }
                }
            }
        }
        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
