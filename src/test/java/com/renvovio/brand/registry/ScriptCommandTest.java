/*
 * Each test launches the game through Host, waits until the game form is current, then reads the
 * hero, its world and the villager. Record bytes are written by lambdas through
 * ScriptRecordTest.bytes and fed to a new command or condition from ComponentFactory or
 * ModuleFactory, which then runs against the villager or a chosen actor. Event blocks are written
 * to a file and loaded through the script add-in, so the running game runs them frame by frame.
 * Assertions read actor arrays, world state, the active form and captured console output.
 */
package com.renvovio.brand.registry;

import static com.renvovio.brand.registry.ScriptRecordTest.bytes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Input;
import com.facebook.appevents.AppEventsLogger;
import com.elvivik.Host;
import com.renvovio.brand.Mlql.script.ScriptAction;
import com.renvovio.brand.Mlql.script.ScriptBlock;
import com.renvovio.brand.Mlql.script.ScriptCondition;
import com.renvovio.brand.addin.slider.tip.TipManager;
import com.renvovio.brand.cache.ProgressTracker;
import com.renvovio.brand.cache.SkillData;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.registry.ScriptRecordTest.Record;
import com.renvovio.brand.scene.ObjectWorld;
import com.renvovio.brand.script.Action;
import com.renvovio.brand.script.Condition;
import com.renvovio.brand.slider.Form;
import com.renvovio.brand.sprite.Animation;
import com.renvovio.brand.sprite.StoryboardSprite;
import com.renvovio.brand.slider.FormManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Event commands (ComponentFactory) and behaviour actions (ModuleFactory) read from their record
 * bytes and run against the world of a game started from the program's start: map 0 with the hero
 * (object 0) and the villager (object 1).
 */
@RunWith(RobolectricTestRunner.class)
public class ScriptCommandTest {

    /**
     * Host runs frames and key presses; the engine, world and actors are read again after each
     * launch in startGame.
     */
    private Host host;
    private GameBridge engine;
    private ObjectWorld world;
    private SpriteActor hero;
    private SpriteActor villager;

    @Before
    public void startGame() {
        // framesUntil returns false when its frame limit runs out, so a game that never reaches
        // its form fails setup instead of hanging.
        host = Host.launch();
        engine = GameBridge.getInstance();
        // the script's onGameLoaded makes the form "game" the game form
        assertTrue(host.framesUntil(600, () -> engine.getCurrentForm() != null
                && "game".equals(engine.getCurrentForm().getFormName())));
        host.frames(2);
        hero = engine.getCurHero();
        world = hero.getWorld();
        villager = world.getObject(1);
        // Tests address actors by world position: 0 is the hero, 1 the villager and 2 the enemy.
        assertSame(hero, world.getObject(0));
    }

    /** An event command run with the villager as the script's context. */
    private byte command(int code, Record data) throws Exception {
        // A new instance for each call, so no parsed state carries over; read has to come before
        // execute.
        ScriptAction action = new ComponentFactory().createAction(code);
        action.read(bytes(data));
        return action.execute(villager);
    }

    private boolean eventCondition(int code, Record data) throws Exception {
        ScriptCondition condition = new ComponentFactory().createCondition(code);
        condition.read(bytes(data));
        return condition.evaluate(villager);
    }

    /** A behaviour action run by the given actor. */
    private int behaviour(int code, SpriteActor actor, Record data) throws Exception {
        // reset binds the actor between readFrom and execute; the action's int result is returned
        // to the test.
        Action action = new ModuleFactory().createAction(code);
        action.readFrom(bytes(data));
        action.reset(actor);
        return action.execute(actor);
    }

    private boolean behaviourCondition(int code, SpriteActor actor, Record data) throws Exception {
        Condition condition = new ModuleFactory().createCondition(code);
        condition.readFrom(bytes(data));
        condition.reset(actor);
        return condition.check(actor);
    }

    /** An event block of one step, loaded by the script player as a level's blocks are. */
    private ScriptBlock eventBlock(Record step) throws Exception {
        // Two leading shorts of 1 come before the step's bytes; the file lies where the asset
        // loader looks, so loadBlocks finds it by name. Only the first loaded block is returned.
        try (DataOutputStream out = new DataOutputStream(new java.io.FileOutputStream(
                com.renvovio.black.platform.AssetLoader.getFile("test-block")))) {
            out.writeShort(1);
            out.writeShort(1);
            step.write(out);
        }
        return engine.getScriptAddin().loadBlocks("test-block")[0];
    }

    /** Frames until the event-script scenes hand back to play. */
    private void playUntilBack() {
        // Allows up to 300 frames for the scene stack to get back to the start scene.
        assertTrue(host.framesUntil(300, () -> engine.isAtStartScene()));
    }

    @Test
    public void villagerEventBlockCallsTheScriptWhenEnterIsPressedNearIt() {
        // System.out is replaced by a buffer so the script's printed output can be searched;
        // finally restores it even if a step throws.
        PrintStream out = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        System.setOut(new PrintStream(seen, true));
        try {
            // The first press happens at the hero's start position, which must not trigger the
            // villager's block.
            host.key(Input.Keys.ENTER);
            assertFalse("out of range", seen.toString().contains("the villager says hello"));
            // Moves the hero next to the villager; two frames pass before the second press.
            hero.setPosition((short) 300, (short) 224);
            host.frames(2);
            host.key(Input.Keys.ENTER);
            host.frames(5);
        } finally {
            System.setOut(out);
        }
        assertTrue(seen.toString(), seen.toString().contains("the villager says hello"));
    }

    @Test
    public void variableCommandsApplyTheirOperatorToTheActorStores() throws Exception {
        // E5: hero property 20 set to 42; E39: villager speed (base info 15) plus 3; A5 (behaviour): hero property 21 set
        command(5, out -> { out.writeShort(0); out.writeByte(20); out.writeByte(1); out.writeInt(42); out.writeInt(0); });
        assertEquals(42, hero.properties[20]);
        short before = villager.baseInfo[15];
        // Operator 0 adds: base info 15 goes from before to before + 3, while operator 1 above
        // replaced the value with 42.
        command(39, out -> { out.writeShort(1); out.writeByte(15); out.writeByte(0); out.writeInt(3); out.writeInt(0); });
        assertEquals(before + 3, villager.baseInfo[15]);
        // Behaviour records start with -1 instead of an actor index and end with an extra boolean;
        // here the change lands on the hero, the actor that runs it.
        behaviour(5, hero, out -> { out.writeShort(-1); out.writeByte(21); out.writeByte(1); out.writeInt(7); out.writeInt(0); out.writeBoolean(false); });
        assertEquals(7, hero.properties[21]);
        // E9: system variable 0 set to 12, then E-c1 compares it
        command(9, out -> { out.writeShort(0); out.writeByte(1); out.writeInt(12); out.writeInt(0); });
        assertEquals(12, engine.getGameDataAddin().getSystemVariate(0).getValue());
        // The condition reads system variable 0 against 12 and is true, so the value E9 set is
        // visible to it.
        assertTrue(eventCondition(1, out -> { out.writeShort(0); out.writeByte(0); out.writeInt(12); }));
    }

    @Test
    public void stateFacingAndFlagCommandsChangeTheActor() throws Exception {
        // E7: state 1 facing left (2); A7: facing right (3); E30: extra flag bit 33 on
        command(7, out -> { out.writeShort(1); out.writeShort(1); out.writeByte(2); });
        // Base info 9 holds the state and 14 the facing.
        assertEquals(1, villager.baseInfo[9]);
        assertEquals(2, villager.baseInfo[14]);
        behaviour(7, villager, out -> { out.writeShort(-1); out.writeByte(3); });
        assertEquals(3, villager.baseInfo[14]);
        command(30, out -> { out.writeShort(1); out.writeByte(33); out.writeBoolean(true); });
        assertTrue(villager.hasExtraFlags(2));
        // E3 in the villager's event block, once (E-c1: system variable 0 is 0, E9 sets it): the hero
        // takes state 1 facing up after 2 frames, plays it once, then gets state 0 facing right back
        villager.setBlock(eventBlock(out -> {
            out.writeByte(0); out.writeByte(0); out.writeByte(4);
            out.writeShort(1); out.writeShort(1); out.writeShort(0); out.writeByte(0); out.writeInt(0);
            out.writeShort(2); out.writeShort(9); out.writeShort(0); out.writeByte(1); out.writeInt(1); out.writeInt(0);
            out.writeShort(3); out.writeShort(1); out.writeShort(0); out.writeByte(0); out.writeByte(3); out.writeShort(1);
            out.writeByte(0); out.writeByte(1); out.writeShort(2); }));
        // Once the state is 1, the facing still reads 0, which is facing up.
        assertTrue(host.framesUntil(10, () -> hero.baseInfo[9] == 1));
        assertEquals(0, hero.baseInfo[14]);
        // The state plays once, and the wait also requires the start scene so the block has ended;
        // facing right then reads 3.
        assertTrue(host.framesUntil(300, () -> hero.baseInfo[9] == 0 && engine.isAtStartScene()));
        assertEquals(3, hero.baseInfo[14]);
    }

    @Test
    public void movementCommandsWalkPlaceStepAndSpawnActors() throws Exception {
        // E0 in the villager's event block, run while the hero's x is not 200 (E-c3, op 4): the hero
        // walks right at speed 2 (walk state 1, facing right, then down), and play resumes
        villager.setBlock(eventBlock(out -> {
            out.writeByte(0); out.writeByte(0); out.writeByte(4);
            out.writeShort(1); out.writeShort(3); out.writeShort(0); out.writeByte(7); out.writeByte(4); out.writeShort(200);
            out.writeShort(1); out.writeShort(0); out.writeShort(1); out.writeShort(0); out.writeShort(200); out.writeShort(224);
            out.writeByte(3); out.writeByte(1); out.writeShort(1); out.writeShort(0); out.writeShort(2); out.writeShort(0); out.writeShort(0); }));
        // Waiting on the start scene as well as x 200 makes sure the block has finished, not only
        // the walk.
        assertTrue(host.framesUntil(300, () -> hero.baseInfo[7] == 200 && engine.isAtStartScene()));
        assertEquals(1, hero.baseInfo[14]);
        assertEquals(4, hero.baseInfo[15]);
        // E1: the villager to (400, 300); A0: the hero steps right by its speed
        command(1, out -> { out.writeShort(1); out.writeByte(0); out.writeShort(400); out.writeShort(300); out.writeByte(1); out.writeBoolean(true); });
        assertEquals(400, villager.baseInfo[7]);
        assertEquals(300, villager.baseInfo[8]);
        short x = hero.baseInfo[7];
        // Only the direction of the step is checked, since its size depends on the hero's speed.
        behaviour(0, hero, out -> { out.writeShort(-1); out.writeByte(3); });
        assertTrue(hero.baseInfo[7] > x);
        // A25: the enemy spawns a clone at its custom (1, 2) with custom 0 set to 9; A26 takes it back
        SpriteActor enemy = world.getObject(2);
        // Custom values 1 and 2 give the spawn point (200, 100); the clone's x of 200 comes from
        // custom 1.
        enemy.customData = new int[] {0, 200, 100};
        // The clone is appended to the world, so its index is the object count taken before the
        // spawn.
        int count = world.getObjects().size();
        behaviour(25, enemy, out -> { out.writeShort(-1); out.writeShort(0); out.writeByte(1); out.writeInt(9); out.writeInt(0);
            out.writeBoolean(true); out.writeShort(1); out.writeShort(2); });
        SpriteActor clone = world.getObject(count);
        assertEquals(200, clone.baseInfo[7]);
        assertEquals(9, clone.customData[0]);
        // A26 run by the clone recycles the clone itself.
        behaviour(26, clone, out -> out.writeShort(-1));
        assertTrue(world.isRecycled(clone));
    }

    @Test
    public void targetListCommandsFillCountAndClearTheList() throws Exception {
        // E47: op 0 adds the hero to the villager's list; A-c24 counts it; op 2 clears
        assertEquals(1, command(47, out -> { out.writeShort(1); out.writeByte(0); out.writeShort(0); }));
        assertSame(hero, villager.getItems().get(0));
        assertTrue(behaviourCondition(24, villager, out -> { out.writeShort(-1); out.writeByte(0); out.writeInt(1); }));
        command(47, out -> { out.writeShort(1); out.writeByte(2); out.writeShort(0); });
        assertEquals(0, villager.itemCount());
    }

    @Test
    public void experienceAndBuffCommandsChangeTheHero() throws Exception {
        // A8: the hero gains custom[0] percent of its experience; 60 + 100% = 120 passes the step of 100
        hero.customData = new int[] {100};
        // Property 13 is the level and 14 the experience: 60 plus 100% of 60 is 120, which passes
        // one step of 100, raises the level by 1 and leaves 20.
        int level = hero.properties[13];
        hero.properties[14] = 60;
        behaviour(8, hero, out -> { out.writeShort(-1); out.writeShort(0); });
        assertEquals(level + 1, hero.properties[13]);
        assertEquals(20, hero.properties[14]);
        // A50: buff 0 (+5 on property 5) for 50 ticks at level 1; A51: remove buffs 0..0, one of them
        int attack = hero.properties[5];
        behaviour(50, hero, out -> { out.writeShort(-1); out.writeShort(0); out.writeBoolean(true); out.writeInt(-50); out.writeShort(-1); });
        assertEquals(attack + 5, hero.properties[5]);
        // A51 over buff range 0..0 with count 1 removes the buff, so property 5 is back to its
        // value before A50.
        behaviour(51, hero, out -> { out.writeShort(-1); out.writeInt(0); out.writeInt(0); out.writeInt(1); });
        assertEquals(attack, hero.properties[5]);
    }

    @Test
    public void lightCommandSwitchesTheLightFilter() throws Exception {
        // E45 with the light on, then off
        command(45, out -> { out.writeBoolean(true); out.writeFloat(1f); out.writeByte(-1); out.writeByte(0); out.writeByte(0);
            for (int i = 0; i < 5; i++) out.writeFloat(i); });
        assertTrue(engine.getPaintController().light.isActive());
        command(45, out -> out.writeBoolean(false));
        assertFalse(engine.getPaintController().light.isActive());
    }

    @Test
    public void cameraCommandsFollowBoundAndPanTheCamera() throws Exception {
        // E15: camera follows the villager; E34: camera bounds; E13: pan, back to play afterwards
        command(15, out -> out.writeShort(1));
        assertSame(villager, world.getFocusObject());
        // Bounds (0, 0, 640, 480); the false record clears them, so getCameraBounds returns null.
        command(34, out -> { out.writeBoolean(true); out.writeShort(0); out.writeShort(0); out.writeShort(640); out.writeShort(480); });
        assertEquals(640, world.getCameraBounds().width);
        command(34, out -> out.writeBoolean(false));
        assertNull(world.getCameraBounds());
        // The pan returns 1 and leaves the start scene, so the test plays until back before it
        // ends.
        assertEquals(1, command(13, out -> { out.writeShort(500); out.writeShort(300); out.writeShort(5); }));
        assertFalse(engine.isAtStartScene());
        playUntilBack();
    }

    @Test
    public void saveCommandWritesTheGameArchive() throws Exception {
        // E26 kind 0: save the archive record of the running game
        engine.deleteGameArchive(0);
        assertFalse(engine.gameArchiveExist(0));
        assertEquals(0, command(26, out -> out.writeByte(0)));
        assertTrue(engine.gameArchiveExist(0));
    }

    @Test
    public void scriptCallAndUiCommandsReachTheScript() throws Exception {
        // E37 with text 3 ("onTalk, this") calls onTalk
        PrintStream out = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        System.setOut(new PrintStream(seen, true));
        try {
            // The captured output must contain the greeting that the call prints.
            command(37, o -> o.writeInt(3));
        } finally {
            System.setOut(out);
        }
        assertTrue(seen.toString(), seen.toString().contains("the villager says hello"));
        // E33: a global value (kind 3, index 5) changed; the script's UI update handler hears it
        engine.getScriptBridge().callFunction("eval", "var seenUI = ''; function testUI(a, b, c) { seenUI += b + ':' + c; }");
        engine.setJsNotifyUpdateUIEventHandler("testUI");
        // Actor 0, kind 3 and index 5 reach the handler as 3 and 5, which gives 3:5.
        command(33, o -> { o.writeShort(0); o.writeByte(3); o.writeShort(5); });
        assertEquals("3:5", engine.getScriptBridge().callFunction("eval", "seenUI"));
        // E11: a statistics event with its count reaches the analytics plug-in
        command(11, o -> { o.writeUTF("kills"); o.writeInt(3); });
        // Logged events are read back as name:count strings.
        assertTrue(AppEventsLogger.loggedEvents().contains("kills:3"));
    }

    @Test
    public void conditionsCompareValuesKeysAndBoxes() throws Exception {
        // E-c3: villager x (base info 7) equals 320; E-c11: hero x differs from villager x
        assertTrue(eventCondition(3, out -> { out.writeShort(1); out.writeByte(7); out.writeByte(0); out.writeShort(320); }));
        // False, because the hero and the villager start at different x.
        assertFalse(eventCondition(11, out -> { out.writeShort(0); out.writeByte(0); out.writeShort(7); out.writeByte(0);
            out.writeShort(1); out.writeByte(0); out.writeShort(7); }));
        // A-c1: behaviour side, villager state 0
        assertTrue(behaviourCondition(1, villager, out -> { out.writeShort(-1); out.writeByte(9); out.writeByte(0); out.writeShort(0); }));
        // A-c7: hero and villager collision boxes overlap only once they stand together
        Record overlap = out -> { out.writeShort(-1); out.writeShort(1); out.writeByte(4); out.writeByte(6); out.writeBoolean(true); };
        assertFalse(behaviourCondition(7, hero, overlap));
        // Putting the hero on the villager's coordinates makes their boxes overlap.
        hero.setPosition(villager.baseInfo[7], villager.baseInfo[8]);
        assertTrue(behaviourCondition(7, hero, overlap));
    }

    @Test
    public void chainedEffectWritesToTheReferencedActor() throws Exception {
        // A35 by the hero: the villager (type 1) takes the hero's x and y (base info 7 and 8)
        hero.setPosition((short) 200, (short) 224);
        behaviour(35, hero, out -> { out.writeShort(1); out.writeShort(-1); out.writeByte(0); out.writeShort(7);
            out.writeShort(-1); out.writeByte(0); out.writeShort(8); });
        assertEquals(200, villager.baseInfo[7]);
    }

    @Test
    public void conditionalActorActionTestsEachCandidateInAnyMode() throws Exception {
        // A12 by the hero, any type, mode 1: one compound condition "candidate x == 320" picks the villager
        behaviour(12, hero, out -> { out.writeShort(-1); out.writeByte(-1); out.writeByte(1); out.writeShort(1);
            out.writeByte(0); out.writeByte(0); out.writeShort(7); out.writeByte(0); out.writeByte(0);
            out.writeBoolean(false); out.writeInt(0); out.writeBoolean(false); out.writeInt(320); });
        // The chosen candidate is stored as the hero's replacement for itself and read back with
        // getReplaceActor(hero).
        assertSame(villager, hero.getReplaceActor(hero));
    }

    @Test
    public void sortedTargetSkipsARejectedTopCandidate() throws Exception {
        // A45 by the hero over the whole map, descending on base info 22, at most 1, other group only:
        // the villager ranks first but shares the hero's group, so the enemy is taken
        SpriteActor enemy = world.getObject(2);
        // The villager shares the hero's group (base info 12) and has the higher base info 22 (10
        // against 5), so it would rank first without the group filter.
        villager.baseInfo[12] = hero.baseInfo[12];
        villager.baseInfo[22] = 10;
        enemy.baseInfo[22] = 5;
        // The search box from (-2000, -2000), 4000 wide and high, covers the whole map.
        behaviour(45, hero, out -> { out.writeShort(-1); out.writeShort(-100); out.writeShort(100); out.writeShort(0);
            out.writeInt(1); out.writeByte(1); out.writeShort(-1);
            out.writeShort(-2000); out.writeShort(-2000); out.writeShort(4000); out.writeShort(4000); });
        assertEquals(1, hero.itemCount());
        assertSame(enemy, hero.getItems().get(0));
    }

    @Test
    public void giveItemEffectAddsARandomCountOfEquipment() throws Exception {
        // A32: equipment 0, op 3, a random count from 2 to 2
        ProgressTracker active = ObjectWorld.getActiveObject();
        int before = active.getEquipmentListCount();
        // With both bounds at 2, the random count always adds exactly 2.
        behaviour(32, hero, out -> { out.writeByte(1); out.writeShort(0); out.writeByte(3); out.writeInt(2); out.writeInt(2); });
        assertEquals(before + 2, active.getEquipmentListCount());
    }

    @Test
    public void randomPositionWithNoCellInViewLeavesTheCustomValues() throws Exception {
        // A42 mode 0 on the enemy into custom 0 and 1: cell kind 99 lies nowhere
        SpriteActor enemy = world.getObject(2);
        // The distinct values 5 and 6 show the action left both untouched when no cell matched.
        enemy.customData = new int[] {5, 6};
        behaviour(42, enemy, out -> { out.writeShort(-1); out.writeShort(0); out.writeShort(1); out.writeByte(99); out.writeByte(0); });
        assertEquals(5, enemy.customData[0]);
        assertEquals(6, enemy.customData[1]);
    }

    @Test
    public void skillEffectWithEmptyStateListsStillHits() throws Exception {
        // A6 with area (0, 0, 10, 10), its four state lists empty and no effects
        Action skill = new ModuleFactory().createAction(6);
        skill.readFrom(bytes(out -> {
            out.writeShort(-1); out.writeByte(0); out.writeShort(0); out.writeByte(0); out.writeShort(0); out.writeShort(0);
            out.writeShort(0); out.writeShort(0); out.writeByte(0); out.writeInt(0);
            out.writeShort(0); out.writeShort(0); out.writeShort(10); out.writeShort(10);
            out.writeShort(0); out.writeShort(0); out.writeShort(0); out.writeInt(-1); out.writeByte(0);
            for (int i = 0; i < 4; i++) out.writeByte(0);
            for (int i = 0; i < 3; i++) out.writeInt(0); }));
        SpriteActor enemy = world.getObject(2);
        int hp = enemy.getProperty(0);
        // receiveHit must report a hit and then lower property 0 below its value before the hit.
        assertTrue(enemy.receiveHit(hero, hero, (SkillData) skill, 30, 100, (byte) 0, false, false, false, false,
                false, false, false, false, false, false, false, true, false, false, null, null));
        assertTrue(enemy.getProperty(0) < hp);
    }

    @Test
    public void textRenderTipFollowsTheCurrentReplacementOfItsImage() throws Exception {
        // A28 by the hero: text 0 with the image of type 1 (the villager), which the hero replaces
        // by the enemy, then by the hero (both watched)
        SpriteActor first = spy(world.getObject(2));
        SpriteActor second = spy(hero);
        Action text = new ModuleFactory().createAction(28);
        text.readFrom(bytes(out -> { out.writeInt(0); out.writeByte(0); out.writeByte(16); out.writeInt(-1); out.writeInt(0);
            out.writeInt(0); out.writeInt(0); out.writeShort(10); out.writeShort(10); out.writeShort(0); out.writeByte(0);
            out.writeShort(1); out.writeShort(0); }));
        text.reset(hero);
        try {
            // A different replacement is registered before each execute, so each tip must look up
            // the current one.
            hero.addReplaceActor(villager, first);
            text.execute(hero);
            hero.addReplaceActor(villager, second);
            text.execute(hero);
            // each tip takes the animation of its image
            verify(first).getSequence();
            verify(second).getSequence();
        } finally {
            // Tips are cleared in finally so none stay in the shared TipManager for later tests.
            TipManager.getInstance().clear();
        }
    }

    /** A17: a skill effect starts the two elements of storyboard op 1; stopped later, each restarts. */
    @Test
    public void skillEffectStopsAndRestartsItsStoryboardNodes() throws Exception {
        // Add-in 9 is cast to Animation to read its storyboard nodes.
        Animation fx = (Animation) engine.getAddin(9);
        SpriteActor enemy = world.getObject(2);
        // Subtype 1 starts the two elements of op 1.
        behaviour(17, enemy, skillEffect(1));
        assertEquals(2, fx.getNodes().size());
        behaviour(17, enemy, skillEffect(3));
        // each node restarts its op: the first takes itself back and adds one, the second likewise
        assertEquals(4, fx.getNodes().size());
        // Every node, old and new, must stop its primary timer successfully.
        for (StoryboardSprite node : fx.getNodes()) {
            assertTrue(node.stopPrimaryTimer());
        }
    }

    /**
     * SkillEffect2's record: on the actor itself, the given subtype (1: offset by custom value 0 of
     * the actor), mode 0 (storyboard set 0, op 1), no condition, no skill.
     */
    private static Record skillEffect(int subType) {
        return out -> {
            out.writeShort(-1);
            out.writeByte(0);
            out.writeShort(0);
            out.writeByte(subType);
            out.writeByte(0);
            out.writeShort(0);
            out.writeShort(1);
            out.writeShort(-1);
            out.writeShort(0);
            out.writeShort(0);
            out.writeInt(0);
            out.writeBoolean(false);
            out.writeShort(-1);
            out.writeByte(0);
            out.writeShort(0);
            out.writeByte(0);
            // Only subtype 1 writes the two extra offset shorts, so the record length depends on
            // subType.
            if (subType == 1) {
                out.writeShort(0);
                out.writeShort(0);
            }
            out.writeByte(0);
            out.writeShort(0);
            out.writeShort(0);
        };
    }

    @Test
    public void behaviourProgramRunsEveryTick() {
        // the enemy's program (type 1, asset id1) adds 1 to its custom value 0 on each tick while
        // it is in view
        SpriteActor enemy = world.getObject(2);
        // The enemy is placed inside the view so its program runs.
        enemy.setPosition((short) 240, (short) 224);
        // One frame runs first, so the baseline is read once the program is ticking.
        host.frames(1);
        int ticks = enemy.customData[0];
        host.frames(5);
        // Five more frames add exactly 5 to custom value 0.
        assertEquals(ticks + 5, enemy.customData[0]);
    }

    @Test
    public void goodsCommandGivesTheHeroItems() throws Exception {
        // E20: goods 0, three of them
        int before = engine.getGameDataAddin().getGoods(0).getCount();
        // Adds three of goods 0 to the count read before.
        command(20, out -> { out.writeShort(0); out.writeShort(0); out.writeShort(3); });
        assertEquals(before + 3, engine.getGameDataAddin().getGoods(0).getCount());
    }

    @Test
    public void textPageAndWaitCommandsHoldTheScriptUntilDone() throws Exception {
        // E18: a text page (text 0, no portrait) on the talk form (scene 9); a key press ends it
        assertEquals(1, command(18, out -> { out.writeShort(0); out.writeShort(-1); out.writeInt(0); out.writeByte(0); out.writeByte(0);
            out.writeShort(0); out.writeShort(-1); out.writeShort(-1); out.writeInt(0); out.writeShort(0); }));
        host.frames(1);
        assertEquals("talk", com.renvovio.brand.slider.FormManager.getInstance().getActiveForm().getFormName());
        host.key(Input.Keys.ENTER);
        playUntilBack();
        // E42: the counter panel (scene 7) waits its frames, then play resumes
        assertEquals(1, command(42, out -> out.writeInt(5)));
        assertFalse(engine.isAtStartScene());
        playUntilBack();
    }

    @Test
    public void musicCommandStartsTheTrack() throws Exception {
        // E24: sound 0 ("theme") as music, played once, loaded at read
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(100, 0));
        command(24, out -> { out.writeShort(0); out.writeByte(1); out.writeByte(0); });
        // getOrLoadSound returns the sound that the command started.
        assertTrue(engine.getGameDataAddin().getOrLoadSound(0, 1).isPlaying());
    }

    @Test
    public void sceneSwitchCommandEndsItsBlockAndMovesTheHeroThroughTheTransitionForm() throws Exception {
        // E12 in the villager's event block, once (E-c1, E9 as above): map 0 at (4, 5) facing down (2)
        // through form 4 ("fade", which closes itself); the E5 after it does not run, E12 ends the actions
        Form game = engine.getCurrentForm();
        villager.setBlock(eventBlock(out -> {
            out.writeByte(0); out.writeByte(0); out.writeByte(4);
            out.writeShort(1); out.writeShort(1); out.writeShort(0); out.writeByte(0); out.writeInt(0);
            out.writeShort(3); out.writeShort(9); out.writeShort(0); out.writeByte(1); out.writeInt(1); out.writeInt(0);
            out.writeShort(12); out.writeShort(0); out.writeShort(4); out.writeShort(5); out.writeByte(2); out.writeShort(4);
            out.writeShort(5); out.writeShort(0); out.writeByte(20); out.writeByte(1); out.writeInt(42); out.writeInt(0); }));
        // Within 10 frames the fade form is active and the game form is hidden.
        assertTrue(host.framesUntil(10, () -> "fade".equals(FormManager.getInstance().getActiveForm().getFormName())));
        assertTrue(game.isHidden());
        // The E5 after E12 never sets property 20 to 42.
        assertFalse(hero.properties[20] == 42);
        // Reads the current hero from the engine again rather than the cached field, waiting up to
        // 600 frames for x 4 and the game form to show.
        assertTrue(host.framesUntil(600, () -> engine.getCurHero().baseInfo[7] == 4 && !game.isHidden()));
        assertEquals(5, engine.getCurHero().baseInfo[8]);
        assertEquals(2, engine.getCurHero().baseInfo[14]);
        assertFalse(engine.getCurHero().properties[20] == 42);
        // The same game form object is active again, not a new one.
        assertSame(game, FormManager.getInstance().getActiveForm());
    }

    @Test
    public void dialogCommandHidesOrClosesTheGameFormBehindItsDialog() throws Exception {
        // E28 action 1: the dialog "notice" (form 1) over the hidden game form, and play goes on
        Form game = engine.getCurrentForm();
        // Action 1 returns 2; after two frames the notice form is active.
        assertEquals(2, command(28, out -> { out.writeByte(1); out.writeShort(1); }));
        host.frames(2);
        Form notice = FormManager.getInstance().getActiveForm();
        assertEquals("notice", notice.getFormName());
        assertTrue(game.isHidden());
        // Play goes on: the start scene stays current while the dialog is shown.
        assertTrue(engine.isAtStartScene());
        // action 2: the game form closes, with the forms above it; the new dialog stays
        assertEquals(2, command(28, out -> { out.writeByte(2); out.writeShort(1); }));
        host.frames(2);
        assertTrue(game.isDisposed());
        assertTrue(notice.isDisposed());
        notice = FormManager.getInstance().getActiveForm();
        assertEquals("notice", notice.getFormName());
        // A20, the behaviour side: action 0 puts up one more dialog and the program goes on (0)
        assertEquals(0, behaviour(20, hero, out -> { out.writeByte(0); out.writeShort(1); }));
        host.frames(2);
        assertFalse(notice == FormManager.getInstance().getActiveForm());
        assertEquals("notice", FormManager.getInstance().getActiveForm().getFormName());
    }
}
