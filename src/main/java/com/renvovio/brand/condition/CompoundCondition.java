/*
 * Evaluates a script condition of the form (first op second) finalOp third. Each operand is an int
 * read from a sprite actor; the second and third can instead be constants from the stream.
 * readFrom fills the reference ids, types, indices and operators, and reset resolves the ids into
 * child actors. check swaps in replacement actors, using the first entry of the actor's item list
 * for any NoOpEffect, and evaluateValues reads and combines the three values. reset must run after
 * readFrom and before check, or every target stays null and the checked actor itself supplies all
 * values.
 */
package com.renvovio.brand.condition;

import com.renvovio.brand.cache.NoOpEffect;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.Condition;
import com.renvovio.core.util.Compare;

import java.io.DataInputStream;
import java.util.List;

public class CompoundCondition extends Condition {

    private short firstRefId;
    private byte firstRefType;
    private short firstIndex;
    private SpriteActor firstTarget;

    private boolean hasSecond;
    private short secondRefId;
    private byte secondRefType;
    private short secondIndex;
    private SpriteActor secondTarget;
    private int secondConstant;

    private byte firstOp;
    private byte finalOp;

    private boolean hasThird;
    private short thirdRefId;
    private byte thirdRefType;
    private short thirdIndex;
    private SpriteActor thirdTarget;
    private int thirdConstant;

    /**
     * Reads and deserializes the condition parameters from the input stream.
     */
    @Override
    public final void readFrom(DataInputStream reader) throws Exception {
        // Stream order is fixed: first reference, firstOp, a flag plus either a reference or an
        // int for the second operand, finalOp, then the same flag pattern for the third; reading
        // out of order shifts every later field.
        this.firstRefId = reader.readShort();
        this.firstRefType = reader.readByte();
        this.firstIndex = reader.readShort();
        this.firstOp = reader.readByte();
        this.hasSecond = reader.readBoolean();
        if (this.hasSecond) {
            this.secondRefId = reader.readShort();
            this.secondRefType = reader.readByte();
            this.secondIndex = reader.readShort();
        } else {
            // Without a second reference only a 4-byte constant follows, and secondRefId,
            // secondRefType and secondIndex keep their defaults.
            this.secondConstant = reader.readInt();
        }
        this.finalOp = reader.readByte();
        this.hasThird = reader.readBoolean();
        if (this.hasThird) {
            this.thirdRefId = reader.readShort();
            this.thirdRefType = reader.readByte();
            this.thirdIndex = reader.readShort();
        } else {
            this.thirdConstant = reader.readInt();
        }
    }

    /**
     * Resets the condition and resolves all referenced sprite actors.
     */
    @Override
    public final void reset(SpriteActor actor) {
        super.reset(actor);
        this.firstTarget = findChild(actor, this.firstRefId, this.firstRefType);
        // Guarded so an operand stored as a constant leaves its target null; check then falls back
        // to the checked actor, whose value evaluateValues ignores for that operand.
        if (this.hasSecond) {
            this.secondTarget = findChild(actor, this.secondRefId, this.secondRefType);
        }
        if (this.hasThird) {
            this.thirdTarget = findChild(actor, this.thirdRefId, this.thirdRefType);
        }
    }

    /**
     * Evaluates the compound condition. If any target is a NoOpEffect, the first
     * entry of the actor's match list is used in its place.
     */
    @Override
    public final boolean check(SpriteActor actor) {
        List<SpriteActor> firstMatches = null;
        List<SpriteActor> secondMatches = null;
        List<SpriteActor> thirdMatches = null;

        SpriteActor firstActor;
        if (this.firstTarget == null) {
            firstActor = actor;
        } else {
            firstActor = actor.getReplaceActor(this.firstTarget);
        }

        SpriteActor secondActor;
        if (this.secondTarget == null) {
            secondActor = actor;
        } else {
            secondActor = actor.getReplaceActor(this.secondTarget);
        }

        SpriteActor thirdActor;
        if (this.thirdTarget == null) {
            thirdActor = actor;
        } else {
            thirdActor = actor.getReplaceActor(this.thirdTarget);
        }

        // A NoOpEffect target stands for the actor's item list, and only its first entry is ever
        // used.
        if (firstActor instanceof NoOpEffect) {
            firstMatches = actor.getItems();
        }
        if (secondActor instanceof NoOpEffect) {
            secondMatches = actor.getItems();
        }
        if (thirdActor instanceof NoOpEffect) {
            thirdMatches = actor.getItems();
        }

        if (firstMatches == null && secondMatches == null && thirdMatches == null) {
            return this.evaluateValues(firstActor, secondActor, thirdActor);
        }

        // With at least one NoOpEffect operand and no items, the condition fails outright instead
        // of reading values from the placeholder.
        if (actor.itemCount() > 0) {
            return this.evaluateValues(
                    firstMatches != null ? firstMatches.get(0) : firstActor,
                    secondMatches != null ? secondMatches.get(0) : secondActor,
                    thirdMatches != null ? thirdMatches.get(0) : thirdActor);
        }
        return false;
    }

    /**
     * Computes values from the given sprite actors and applies the operator chain.
     *
     * @return the result of combining firstVal and secondVal with firstOp and comparing
     *         that against thirdVal with finalOp
     */
    private boolean evaluateValues(SpriteActor first, SpriteActor second, SpriteActor third) {
        int firstVal = this.evaluateValue(first, this.firstRefType, this.firstIndex);
        // Example: with hasSecond false and secondConstant 5, secondVal is 5 whatever the second
        // actor is.
        int secondVal = this.hasSecond ? this.evaluateValue(second, this.secondRefType, this.secondIndex) : this.secondConstant;
        int thirdVal = this.hasThird ? this.evaluateValue(third, this.thirdRefType, this.thirdIndex) : this.thirdConstant;
        int diff = Compare.diff(firstVal, this.firstOp, secondVal);
        return Compare.test(diff, this.finalOp, thirdVal);
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
