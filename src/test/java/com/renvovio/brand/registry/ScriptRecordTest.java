/*
 * Checks three script records end to end: each test writes a record's bytes with a lambda, turns
 * them into a stream with bytes, lets a factory-made node read them, and runs the node on an
 * actor. Behaviour conditions and actions come from ModuleFactory and work on the actor's arrays,
 * with reset called before check or execute. The event command comes from ComponentFactory and
 * changes the camera bounds reached through the caller's world. Record is shared with
 * ScriptCommandTest so both build their inputs the same way.
 */
package com.renvovio.brand.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

import com.renvovio.brand.Mlql.script.ScriptAction;
import com.renvovio.brand.cache.PassiveEffect;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.event.action.ResizeAction;
import com.renvovio.brand.scene.ObjectWorld;
import com.renvovio.brand.script.Action;
import com.renvovio.brand.script.Condition;
import com.renvovio.common.util.geom.Bounds;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/**
 * Script records created by their factory code, read from their bytes and run on an actor.
 */
public class ScriptRecordTest {

    /** Writes a record as the script file holds it; ScriptCommandTest uses this and bytes too. */
    interface Record {
        void write(DataOutputStream out) throws Exception;
    }

    /**
     * Writes the record into memory and hands back a stream over exactly those bytes, starting at
     * the first one, so each read sees only what this record wrote.
     */
    static DataInputStream bytes(Record record) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        record.write(new DataOutputStream(buffer));
        return new DataInputStream(new ByteArrayInputStream(buffer.toByteArray()));
    }

    /** An actor with only its data arrays; the script nodes read and write them directly. */
    private static SpriteActor actor(int... customData) {
        // The mock runs the real methods of PassiveEffect but no constructor, so every field
        // starts at its default and the arrays the nodes touch must be set here; baseInfo gets 32
        // slots.
        SpriteActor actor = mock(PassiveEffect.class, withSettings().defaultAnswer(CALLS_REAL_METHODS));
        actor.baseInfo = new short[32];
        actor.customData = customData;
        return actor;
    }

    @Test
    public void behaviourConditionComparesASlotWithEachOperatorCode() throws Exception {
        // code 4: actor ref, slot, operator, int value; the slot holds 5
        int[][] cases = { // op, value, expected (1 true)
                {0, 5, 1}, {0, 6, 0}, {1, 6, 1}, {2, 4, 1}, {2, 5, 0}, {3, 5, 1},
                {4, 6, 1}, {4, 5, 0}, {5, 5, 1}, {5, 4, 0}, {9, 5, 0}};
        // Custom data slot 1 holds 5 and slot 0 holds 0, so every case compares 5 with its value.
        SpriteActor actor = actor(0, 5);
        for (int[] c : cases) {
            // A fresh condition per case, so no field read for an earlier case carries over.
            Condition condition = new ModuleFactory().createCondition(4);
            condition.readFrom(bytes(out -> {
                out.writeShort(-1);
                out.writeShort(1);
                out.writeByte(c[0]);
                out.writeInt(c[1]);
            }));
            condition.reset(actor);
            // With the slot at 5, code 0 holds for 5 but not 6, code 2 for 4 but not 5, code 4 for
            // 6 but not 5, code 5 for 5 but not 4, and code 9 fails even against 5.
            assertEquals("op " + c[0] + " against " + c[1], c[2] == 1, condition.check(actor));
        }
    }

    @Test
    public void behaviourActionStoresTheArithmeticOfTwoValues() throws Exception {
        // code 9: store (ref, kind 2 = custom data, index 0, op 1 = set) = custom[1] arith custom[2]
        int[][] cases = {{0, 26}, {1, 14}, {2, 120}, {3, 3}, {4, 2}};
        // Custom[1] is 20 and custom[2] is 6, so the expected results are 26 = 20 + 6, 14 = 20 -
        // 6, 120 = 20 * 6, 3 = 20 / 6 truncated and 2 = 20 % 6.
        for (int[] c : cases) {
            // A new actor each round, since the store overwrites custom[0].
            SpriteActor actor = actor(0, 20, 6);
            Action action = new ModuleFactory().createAction(9);
            action.readFrom(bytes(out -> {
                // Three operands in turn, each a short reference, a kind byte and a short index:
                // the target followed by its set code, then custom[1], the arithmetic code of the
                // case, and custom[2].
                out.writeShort(-1);
                out.writeByte(2);
                out.writeShort(0);
                out.writeByte(1);
                out.writeShort(-1);
                out.writeByte(2);
                out.writeShort(1);
                out.writeByte(c[0]);
                out.writeShort(-1);
                out.writeByte(2);
                out.writeShort(2);
            }));
            action.reset(actor);
            assertEquals(0, action.execute(actor));
            assertEquals("arith " + c[0], c[1], actor.customData[0]);
        }
    }

    @Test
    public void eventCommandFortyGrowsTheCameraBoundsByItsFourDeltas() throws Exception {
        // Code 40 of ComponentFactory must yield a ResizeAction.
        ScriptAction action = new ComponentFactory().createAction(40);
        assertSame(ResizeAction.class, action.getClass());
        action.read(bytes(out -> {
            // Deltas 10, 20, 5 and 7 turn bounds (0, 0, 100, 200) into (-10, -20, 115, 227): x and
            // y move back by the first two, and width and height grow to 115 = 100 + 10 + 5 and
            // 227 = 200 + 20 + 7.
            out.writeShort(10);
            out.writeShort(20);
            out.writeShort(5);
            out.writeShort(7);
        }));
        Bounds bounds = new Bounds(0, 0, 100, 200);
        SpriteActor caller = mock(PassiveEffect.class);
        ObjectWorld world = mock(ObjectWorld.class);
        // Only getWorld and getCameraBounds are stubbed, and they hand over this very Bounds
        // object, so the assertions read the change made in place.
        when(caller.getWorld()).thenReturn(world);
        when(world.getCameraBounds()).thenReturn(bounds);

        assertEquals(0, action.execute(caller));
        assertEquals(-10, bounds.x);
        assertEquals(-20, bounds.y);
        assertEquals(115, bounds.width);
        assertEquals(227, bounds.height);
    }
}
