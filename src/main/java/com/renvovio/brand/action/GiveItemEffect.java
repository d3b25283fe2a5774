/*
 * Adds to or takes from the player's goods or equipment counts in the active progress tracker.
 * kind picks goods (0) or equipment (1), op picks how the change is computed, and any other kind
 * changes nothing.
 */
package com.renvovio.brand.action;

import com.renvovio.brand.Mlql.item.Deserializable;
import com.renvovio.brand.Mlql.item.UsableItem;
import com.renvovio.brand.script.Action;
import com.renvovio.brand.scene.ObjectWorld;
import com.renvovio.brand.cache.ProgressTracker;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.core.io.Executable;
import java.io.DataInputStream;

public class GiveItemEffect extends Action implements Executable {
    private byte kind;
    private int range;
    private byte op;
    private int count;
    private short itemId;

    @Override
    public final void readFrom(DataInputStream dis) throws Exception {
        this.kind = dis.readByte();
        this.itemId = dis.readShort();
        this.op = dis.readByte();
        this.count = dis.readInt();
        this.range = dis.readInt();
    }

    @Override
    public final void reset(SpriteActor spriteActor) {
        super.reset(spriteActor);
    }

    @Override
    public final int execute(SpriteActor spriteActor) {
        // The active tracker is fetched on every execute, so the change lands on whichever object
        // is active at that moment.
        ProgressTracker state = ObjectWorld.getActiveObject();
        switch (this.kind) {
            case 0: {
                Deserializable[] goodsDatas = gameData.getGoodsDatas();
                if (goodsDatas != null) {
                    // itemId indexes both the goods table and addGoods, so it must be a valid
                    // index into the table.
                    UsableItem item = (UsableItem)goodsDatas[this.itemId];
                    int delta;
                    switch (this.op) {
                        case 0: {
                            delta = this.count;
                            break;
                        }
                        case 1: {
                            // Op 1 sets an absolute count by sending the difference from what the
                            // item holds now. For example, a target of 10 with 4 held adds 6.
                            delta = this.count - item.getCount();
                            break;
                        }
                        case 2: {
                            // Op 2 draws a random whole number from count to range inclusive and
                            // makes that the held amount. For example, with count 2 and range 5,
                            // random*4 + 2 lies in [2, 6) and truncates to 2 to 5.
                            delta = (int)(Math.random() * (this.range - (this.count - 1)) + this.count) - item.getCount();
                            break;
                        }
                        case 3: {
                            // Op 3 adds a random amount from the same range without looking at the
                            // current count. Op 5 removes such an amount.
                            delta = (int)(Math.random() * (this.range - (this.count - 1)) + this.count);
                            break;
                        }
                        case 4: {
                            delta = -this.count;
                            break;
                        }
                        case 5: {
                            delta = -(int)(Math.random() * (this.range - (this.count - 1)) + this.count);
                            break;
                        }
                        default: {
                            // Any other op gives a delta of 0, but addGoods is still called.
                            delta = 0;
                        }
                    }
                    state.addGoods(this.itemId, delta);
                }
                break;
            }
            case 1: {
                int delta;
                // Equipment has no current-count lookup, so ops 1 and 2 are not available here and
                // fall through to a zero delta.
                switch (this.op) {
                    case 0: {
                        delta = this.count;
                        break;
                    }
                    case 3: {
                        delta = (int)(Math.random() * (this.range - (this.count - 1)) + this.count);
                        break;
                    }
                    case 4: {
                        delta = -this.count;
                        break;
                    }
                    case 5: {
                        delta = -(int)(Math.random() * (this.range - (this.count - 1)) + this.count);
                        break;
                    }
                    default: {
                        delta = 0;
                    }
                }
                state.addEquipment(this.itemId, delta);
            }
        }
        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
