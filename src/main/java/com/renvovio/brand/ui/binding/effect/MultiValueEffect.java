/*
 * Feeds a Slider three numbers on each apply: a first and a second value chosen by mode, and a
 * value resolved from the key the slot fired with. Mode 0 uses two fixed numbers. Mode 1 resolves
 * only the second value and leaves the first at 0. Mode 2 resolves both. Actors can be given
 * directly or as ids that are looked up through GameBridge at apply time.
 */
package com.renvovio.brand.ui.binding.effect;

import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.slider.Slider;
import com.renvovio.brand.cache.SpriteActor;

/**
 * Pushes two values plus the caller's resolved value into a Slider, with a duration when time
 * is positive.
 */
public final class MultiValueEffect extends ValueEffect {
    private int time;
    /**
     * -1 means no id was given. firstActorId is set only by the two-id constructor, and
     * secondActorId by both id constructors.
     */
    private short firstActorId = -1;
    private short secondActorId = -1;
    // 0: fixed values, 1: one value read from an actor, 2: two values read from actors
    private byte mode;
    private int fixedA;
    private int fixedB;
    private Slider valueSink;
    private SpriteActor actorA;
    private byte attrA;
    private int valueA;
    private SpriteActor actorB;
    private byte attrB;
    private int valueB;

    public MultiValueEffect(Slider valueSink, int fixedA, int fixedB) {
        super(valueSink);
        this.mode = 0;
        this.fixedA = fixedA;
        this.fixedB = fixedB;
        this.valueSink = valueSink;
    }

    public MultiValueEffect(Slider valueSink, SpriteActor actor, byte attr, int value) {
        super(valueSink);
        this.mode = 1;
        this.actorA = actor;
        this.attrA = attr;
        this.valueA = value;
        this.valueSink = valueSink;
    }

    /**
     * The first actor triple fills the B fields, which produce the first value; the second triple
     * fills the A fields, which produce the second value.
     */
    public MultiValueEffect(Slider valueSink, SpriteActor actor1, byte attr1, int value1, SpriteActor actor2, byte attr2, int value2) {
        super(valueSink);
        this.mode = 2;
        this.actorB = actor1;
        this.attrB = attr1;
        this.valueB = value1;
        this.actorA = actor2;
        this.attrA = attr2;
        this.valueA = value2;
        this.valueSink = valueSink;
    }

    /**
     * The id goes into secondActorId because mode 1 resolves only the second value.
     */
    public MultiValueEffect(Slider valueSink, short actorId, byte attr, int value) {
        super(valueSink);
        this.mode = 1;
        this.secondActorId = actorId;
        this.attrA = attr;
        this.valueA = value;
        this.valueSink = valueSink;
    }

    public MultiValueEffect(Slider valueSink, short actorId1, byte attr1, int value1, short actorId2, byte attr2, int value2) {
        super(valueSink);
        this.mode = 2;
        this.firstActorId = actorId1;
        this.attrB = attr1;
        this.valueB = value1;
        this.secondActorId = actorId2;
        this.attrA = attr2;
        this.valueA = value2;
        this.valueSink = valueSink;
    }

    /**
     * A positive time selects the timed setValues overload, while zero or a negative number keeps
     * the untimed one. Returns this so the call can be chained after construction.
     */
    public final MultiValueEffect setTime(int i) {
        this.time = i;
        return this;
    }

    @Override
    public final void apply(SpriteActor actor, byte attr, int value) {
        if (this.valueSink != null) {
            int firstValue = 0;
            int secondValue = 0;
            int actorValue;
            SpriteActor secondActor;
            switch (this.mode) {
                case 0:
                    firstValue = this.fixedA;
                    secondValue = this.fixedB;
                    break;
                case 1:
                    // A directly given actor takes priority; otherwise the actor is looked up by
                    // id on every apply, so the current actor for that id is used.
                    secondActor = this.actorA == null ? GameBridge.getInstance().getActor(this.secondActorId) : this.actorA;
                    secondValue = this.resolveValue(secondActor, this.attrA, this.valueA);
                    break;
                case 2:
                    SpriteActor firstActor = this.actorB;
                    if (firstActor == null) {
                        firstActor = GameBridge.getInstance().getActor(this.firstActorId);
                    }

                    if (this.actorA == null) {
                        // When both ids are equal and set, one lookup serves both values. For
                        // example, ids 5 and 5 call getActor once, while ids 5 and 7 call it
                        // twice.
                        if (this.firstActorId == this.secondActorId && this.firstActorId != -1) {
                            secondActor = firstActor;
                        } else {
                            secondActor = GameBridge.getInstance().getActor(this.secondActorId);
                        }
                    } else {
                        secondActor = this.actorA;
                    }

                    firstValue = this.resolveValue(firstActor, this.attrB, this.valueB);
                    secondValue = this.resolveValue(secondActor, this.attrA, this.valueA);
            }

            actorValue = this.resolveValue(actor, attr, value);
            if (this.time > 0) {
                this.valueSink.setValues(firstValue, secondValue, actorValue, this.time);
            } else {
                this.valueSink.setValues(firstValue, secondValue, actorValue);
            }
        }

    }
}
