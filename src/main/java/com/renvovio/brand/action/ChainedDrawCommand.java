/*
 * Evaluates two operand values from actors found by index and type, combines them with
 * Compare.diff using the operator read from the stream, and passes the result to
 * ScriptOps.applyOperation for a destination actor. reset looks up the three referenced actors
 * once per owner. execute maps each of them through getReplaceActor, and any reference that was
 * not found falls back to the executing actor. When any of the three resolves to a NoOpEffect, the
 * operation repeats once for each of the owner's items, and that operand is taken from the item
 * list by position.
 */
package com.renvovio.brand.action;

import com.renvovio.brand.cache.NoOpEffect;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.Action;
import com.renvovio.brand.script3.ScriptOps;
import com.renvovio.core.util.Compare;
import java.io.DataInputStream;
import java.util.List;

public class ChainedDrawCommand extends Action {
    private byte extraFlags;
    private SpriteActor firstOperand;
    private short thirdIndex;
    private short thirdOffset;
    private byte operator;
    private short secondOffset;
    private byte firstType;
    private short secondIndex;

    private byte secondType;
    private byte thirdType;
    private SpriteActor secondOperand;
    private SpriteActor thirdOperand;

    /**
     * The first* fields, targetParam and extraFlags describe the destination; the second* and
     * third* fields describe the two operands, each with an offset passed to evaluateValue.
     */
    private short targetParam;
    private short firstIndex;


    @Override
    public final void readFrom(DataInputStream stream) throws Exception {
        // Read order: destination index, type, parameter and flags; then the first operand's
        // index, type and offset; then the operator; then the second operand's index, type and
        // offset.
        this.firstIndex = stream.readShort();
        this.firstType = stream.readByte();
        this.targetParam = stream.readShort();
        this.extraFlags = stream.readByte();
        this.secondIndex = stream.readShort();
        this.secondType = stream.readByte();
        this.secondOffset = stream.readShort();
        this.operator = stream.readByte();
        this.thirdIndex = stream.readShort();
        this.thirdType = stream.readByte();
        this.thirdOffset = stream.readShort();
    }

    @Override
    public final void reset(SpriteActor actor) {
        super.reset(actor);
        // These cached references are only valid after reset, and a null reference tells execute
        // to use the executing actor.
        firstOperand = this.findChild(actor, this.firstIndex, this.firstType);
        secondOperand = this.findChild(actor, this.secondIndex, this.secondType);
        thirdOperand = this.findChild(actor, this.thirdIndex, this.thirdType);
    }

    @Override
    public final int execute(SpriteActor target) {

        SpriteActor target1;
        if (this.firstOperand == null) {
            target1 = target;
        } else {
            target1 = target.getReplaceActor(this.firstOperand);
        }

        SpriteActor oprTempFst;
        if (this.secondOperand == null) {
            oprTempFst = target;
        } else {
            oprTempFst = target.getReplaceActor(this.secondOperand);
        }

        SpriteActor oprTempSec;
        if (this.thirdOperand == null) {
            oprTempSec = target;
        } else {
            oprTempSec = target.getReplaceActor(this.thirdOperand);
        }

        List<SpriteActor> firstGroup;
        // A NoOpEffect marks a group operand, whose value is taken item by item from
        // target.getItems().
        if (target1 instanceof NoOpEffect) {
            firstGroup = target.getItems();
        } else {
            firstGroup = null;
        }

        List<SpriteActor> secondGroup;
        if (oprTempFst instanceof NoOpEffect) {
            secondGroup = target.getItems();
        } else {
            secondGroup = null;
        }

        List<SpriteActor> thirdGroup;
        if (oprTempSec instanceof NoOpEffect) {
            thirdGroup = target.getItems();
        } else {
            thirdGroup = null;
        }

        // With no group operand, the operation runs exactly once.
        if (firstGroup == null && secondGroup == null && thirdGroup == null) {
            this.applyOperation(target1, oprTempFst, oprTempSec);
        } else {
            // Every group list is indexed with the same i, up to target.itemCount(), so the i-th
            // items are paired with each other while single operands are reused for every item.
            int count = target.itemCount();

            for (int i = 0; i < count; ++i) {
                this.applyOperation(firstGroup != null ? firstGroup.get(i) : target1, secondGroup != null ? secondGroup.get(i) : oprTempFst, thirdGroup != null ? thirdGroup.get(i) : oprTempSec);
            }
        }

        return 0;
    }

    private void applyOperation(SpriteActor target, SpriteActor oprFst, SpriteActor oprSec) {
        int first = evaluateValue(oprFst, this.secondType, this.secondOffset);
        int second = evaluateValue(oprSec, this.thirdType, this.thirdOffset);
        // If either operand evaluates to Integer.MIN_VALUE, nothing is applied for this set of
        // actors.
        if (first != 0x80000000 && second != 0x80000000) {
            int value = Compare.diff(first, this.operator, second);
            // 类型 3、4、6、7 不作用于具体对象
            if (this.firstType == 3
                    || this.firstType == 4
                    || this.firstType == 6
                    || this.firstType == 7) {
                ScriptOps.applyOperation(null, this.firstType, this.targetParam, value, this.extraFlags);
            } else {
                ScriptOps.applyOperation(target, this.firstType, this.targetParam, value, this.extraFlags);
            }
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
