package com.renvovio.brand.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyByte;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockingDetails;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import com.elvivik.Host;
import com.renvovio.G3H.control.ItemState;
import com.renvovio.G3H.control.PaintContext;
import com.renvovio.black.platform.AssetLoader;
import com.renvovio.black.platform.Texture;
import com.renvovio.black.platform.FontBatch;
import com.renvovio.black.platform.SoundPlayer;
import com.renvovio.brand.Mlql.item.ItemInstance;
import com.renvovio.brand.Mlql.item.UsableItem;
import com.renvovio.brand.cache.AbstractEntry;
import com.renvovio.brand.cache.Inventory;
import com.renvovio.brand.cache.ProgressTracker;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.cache.StackingEffect;
import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.Mlql.item.BaseItem;
import com.renvovio.brand.scene.level.Camera;
import com.renvovio.brand.scene2.ResourcePack;
import com.renvovio.brand.slider.ControlGroup;
import com.renvovio.brand.slider.FormManager;
import com.renvovio.brand.slider.ListItem;
import com.renvovio.brand.sprite.Animation;
import com.renvovio.brand.sprite.StoryboardSprite;
import com.renvovio.core.view.entity.Entity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The world jobs from the program's start: the new game of the start script on map 0, with the
 * hero, the villager and the enemy of the generated data (AssetGenerator).
 */
@RunWith(RobolectricTestRunner.class)
public class WorldTest {
    private Host host;
    private GameBridge engine;
    private ProgressTracker hero;
    private ObjectWorld world;
    private SpriteActor enemy;

    @Before
    public void startTheGame() {
        host = Host.started();
        engine = GameBridge.getInstance();
        hero = engine.getCurHero();
        world = hero.getWorld();
        enemy = world.getObject(2);
    }

    /** The bag outlives a new game: empty it and give the equipment bar back its generated capacity (20). */
    @After
    public void emptyTheBag() {
        for (ItemInstance equipment : new ArrayList<>(hero.getEquipmentList())) {
            if (equipment != null) {
                hero.dropEquipment(equipment);
            }
        }
        hero.getEquipmentList().clear();
        for (UsableItem goods : hero.getGoodsList()) {
            if (goods.getCount() > 0) {
                hero.dropGoods(goods, goods.getCount());
            }
        }
        hero.getGoodsList().clear();
        Inventory.getInstance().setEquipCapacity(20);
    }

    /** C1, C2, C8: the level's actors and the party; stats from the job and enemy tables; levels. */
    @Test
    public void partyAndStatsComeFromTheGameDataAndExperienceLevelsUp() {
        assertEquals(3, world.getObjects().size());
        assertSame(hero, world.getObject(0));
        assertSame(hero, ObjectWorld.getSharedObjects()[0]);
        assertSame(hero, world.getFocusObject());
        assertTrue(enemy instanceof StackingEffect);
        assertEquals(100, enemy.getProperty(1));
        // job 0: max HP 20 * level + 80, full at the start
        assertEquals(1, hero.getLevel());
        assertEquals(100, hero.getProperty(1));
        assertEquals(100, hero.getProperty(0));

        // 100 experience a level at level 1 (400 at level 2): 250 gives level 2 with 150 left
        hero.setProperty(14, 250);
        assertEquals(2, hero.getLevel());
        assertEquals(150, hero.getProperty(14));
        assertEquals(120, hero.getProperty(1));
        assertEquals(120, hero.getProperty(0));
    }

    /** C3: each actor of the level is drawn once a frame; later ones reach the draw list too. */
    @Test
    public void everyLevelActorIsDrawnOnce() {
        List<SpriteActor> objects = world.getObjects();
        for (int i = 0; i < objects.size(); i++) {
            objects.set(i, spy(objects.get(i)));
        }
        world.rebuildDrawList();
        world.render(mock(FontBatch.class));
        for (SpriteActor actor : objects) {
            verify(actor, actor instanceof AbstractEntry ? never() : times(1)).render(any(), anyInt(), anyInt());
        }
    }

    /** C4: a jump of 10 on a map whose fall limit is 6 rises 9..1 px a frame, falls back and lands. */
    @Test
    public void jumpRisesFallsAndLands() throws Exception {
        Field limit = Camera.class.getDeclaredField("limit");
        limit.setAccessible(true);
        limit.setShort(world.getCamera(), (short) 6);
        // as the map region command (event command 32) sets the world: moves on, jumps go up
        world.setUpdateOptions(true, (short) 100, (byte) 1, (byte) 0);
        hero.start(10);
        host.frames(5);
        assertEquals(-9 - 8 - 7 - 6 - 5, hero.baseInfo[20]);
        assertTrue("lands", host.framesUntil(30, () -> hero.baseInfo[20] == 0));
    }

    /** B5, C2: a behaviour program's reference reaches an actor listed after its own. */
    @Test
    public void behaviourReachesAnActorListedAfterItsOwn() throws Exception {
        // an updated program 0 (the hero's): behaviour action 7 turns the actor of type 1 (the villager,
        // object 1) to face right (3)
        // (one normal AND block, no conditions, one action), read before the packaged one on the next start
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(
                AssetLoader.getFile(AssetLoader.appendId(new StringBuilder(), 0).toString())))) {
            out.writeShort(1);
            out.writeShort(0);
            out.writeShort(0);
            out.writeShort(1);
            out.writeShort(7);
            out.writeShort(1);
            out.writeByte(3);
        }
        Host.started().frames(2);
        hero = GameBridge.getInstance().getCurHero();
        assertEquals(3, hero.getWorld().getObject(1).baseInfo[14]);
        assertEquals(1, hero.baseInfo[14]);
    }

    /** C3, C4: a move call steps at the actor's speed, a path steps by its table, key frames advance, a shake plays out. */
    @Test
    public void heroWalksAnimatesAndTheWorldShakes() {
        short x = hero.baseInfo[7];
        hero.moveToward(x + 100, hero.baseInfo[8]);
        assertEquals(x + 4, hero.baseInfo[7]);
        // path 0 of the path table: 8 px right, then 8 px down
        short px = hero.baseInfo[7], py = hero.baseInfo[8];
        hero.setMovePath((short) 0, (short) 0);
        hero.advancePath();
        hero.advancePath();
        assertEquals(px + 8, hero.baseInfo[7]);
        assertEquals(py + 8, hero.baseInfo[8]);
        hero.setState((short) 1);
        Set<Object> keyFrames = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            host.frames(1);
            keyFrames.add(hero.getActiveFrame());
        }
        assertEquals(2, keyFrames.size());

        world.startShake(0, 4, 2, (byte) 1);
        assertFalse(world.isAnimationDone());
        host.frames(8);
        assertTrue(world.isAnimationDone());
    }

    /** C4: flag 1 marks the actor's cell on the map's mark layer at once. */
    @Test
    public void settingFlag1MarksTheActorsCell() {
        enemy.setFlag(1);
        assertEquals(1, world.getCamera().getCell((byte) 4, enemy.baseInfo[7], enemy.baseInfo[8]));
    }

    /** C4: a step up at the top edge is refused and the actor's mark stays under it. */
    @Test
    public void blockedStepKeepsTheActorsMark() {
        short x = enemy.baseInfo[7];
        enemy.setPosition(x, (short) 0);
        enemy.setFlag(1);
        enemy.setBaseInfo(15, (short) 4);
        assertFalse(enemy.moveToward(x, -20));
        assertEquals(0, enemy.baseInfo[8]);
        assertEquals(1, world.getCamera().getCell((byte) 4, x, (short) 0));
    }

    /** C5: a hit takes HP; a sure block or dodge takes none and calls its listener; a sure critical hits harder. */
    @Test
    public void hitsBlocksDodgesAndCriticals() {
        assertTrue(hit(false, false));
        assertEquals(70, enemy.getProperty(0));

        List<String> reactions = new ArrayList<>();
        enemy.properties[10] = 10000;
        assertFalse(enemy.receiveHit(hero, hero, null, 30, 100, (byte) 0, true, false, false, false, false,
                false, false, false, false, false, false, true, false, false,
                (a, s, t) -> reactions.add("block"), (a, s, t) -> reactions.add("dodge")));
        enemy.properties[10] = 0;
        enemy.properties[34] = 10000;
        assertFalse(enemy.receiveHit(hero, hero, null, 30, 100, (byte) 0, true, true, false, false, false,
                false, false, false, false, false, false, true, false, false,
                (a, s, t) -> reactions.add("block"), (a, s, t) -> reactions.add("dodge")));
        assertEquals(List.of("block", "dodge"), reactions);
        assertEquals(70, enemy.getProperty(0));

        // a sure critical (value 11) with a critical bonus of 100% (value 18): 60 damage
        enemy.properties[34] = 0;
        hero.properties[11] = 10000;
        hero.properties[18] = 10000;
        assertTrue(hit(false, true));
        assertEquals(10, enemy.getProperty(0));
    }

    private boolean hit(boolean canBlock, boolean canCritical) {
        return enemy.receiveHit(hero, hero, null, 30, 100, (byte) 0, canBlock, false, false, false, false, false,
                false, false, false, false, canCritical, true, false, false, null, null);
    }

    /** C9: the enemy's HP bar (table 13) is drawn with the actor, its fill scaled to the HP left. */
    @Test
    public void enemyHealthBarShowsTheHealthLeft() {
        hit(false, false);
        FontBatch batch = mock(FontBatch.class);
        enemy.render(batch, 0, 0);
        int x = enemy.baseInfo[7] - 16, y = enemy.baseInfo[8] - 30;
        verify(batch).fillRect(x, y, 32 * 70 / 100, 4);
        verify(batch).drawRect(x, y, 32, 4);
        host.frames(2);
    }

    /** C6: the buff of table 7 raises the attack value until removed; a timed skill effect hits each tick. */
    @Test
    public void buffsAndTimedSkillEffects() {
        int attack = hero.getProperty(5);
        assertNotNull(hero.addBuff((short) 0, hero, 100, true, (short) 1));
        assertEquals(attack + 5, hero.getProperty(5));
        host.frames(3);
        assertEquals(attack + 5, hero.getProperty(5));
        hero.removeBuff(0, 0, 1);
        assertEquals(attack, hero.getProperty(5));

        // the skill of table 4 as a timed effect: its attack value 10 at power 100% hits each tick, 3 ticks
        assertNotNull(enemy.addSkillEffect((short) 0, hero, 3, (short) 1, (byte) 0, 100, (short) 0));
        host.frames(5);
        assertEquals(70, enemy.getProperty(0));
    }

    /** C7: give, use, drop, compose, equip, unequip and decompose with the potion and the sword. */
    @Test
    public void itemsGoThroughTheBag() {
        assertTrue(hero.addGoods(0, 3));
        UsableItem potion = hero.getGoodsList().get(0);
        assertEquals(3, potion.getCount());
        hero.setProperty(0, 50);
        hero.useGoods(hero, potion, 1);
        assertEquals(80, hero.getProperty(0));
        hero.dropGoods(potion, 1);
        assertEquals(1, potion.getCount());

        // the sword is composed of 3 potions
        hero.addGoods(0, 2);
        assertNotNull(hero.autoComposition(potion));
        assertEquals(0, potion.getCount());
        assertEquals(1, hero.getEquipmentListCount());

        ItemInstance sword = hero.getEquipmentList().get(0);
        int attack = hero.getProperty(5);
        hero.putOnEquipment(sword);
        assertEquals(attack + 8, hero.getProperty(5));
        hero.putOffEquipment(sword);
        assertEquals(attack, hero.getProperty(5));

        // and decomposes into 2
        assertNotNull(hero.decompostition(sword.getEquipment(), 0));
        assertEquals(2, hero.getGoodsList().get(0).getCount());
    }

    /** C7: on a full equipment bar the sword's composition is refused, and the potions are kept. */
    @Test
    public void aFullEquipmentBarRefusesTheComposition() {
        hero.addGoods(0, 3);
        Inventory.getInstance().setEquipCapacity(hero.getEquipmentListCount());
        assertNull(hero.autoComposition(potion()));
        assertEquals(3, potion().getCount());
    }

    /** C7: on a full goods bar the sword's decomposition is refused, and its potions are not lost. */
    @Test
    public void aFullGoodsBarRefusesTheDecomposition() {
        hero.addGoods(0, 3);
        hero.autoComposition(potion());
        ItemInstance sword = hero.getEquipmentList().get(0);
        Inventory.getInstance().setGoodsCapacity(hero.getGoodsCount());
        assertNull(hero.decompostition(sword.getEquipment(), 0));
        Inventory.getInstance().setGoodsCapacity(1);
        assertNotNull(hero.decompostition(sword.getEquipment(), 0));
        assertEquals(2, potion().getCount());
    }

    /** C7: once the sword is put on, its slot of the bar is drawn empty. */
    @Test
    public void aWornItemsSlotIsDrawnEmpty() {
        hero.addGoods(0, 3);
        hero.autoComposition(potion());
        ItemInstance sword = hero.getEquipmentList().get(0);
        ControlGroup equip = (ControlGroup) FormManager.getInstance().createDialog("3.u").getControl("equip");
        hero.showEquipmentUI(equip, 0, 0);
        assertEquals(1, iconsDrawn(equip));
        hero.putOnEquipment(sword);
        hero.showEquipmentUI(equip, 0, 0);
        assertEquals(0, iconsDrawn(equip));
    }

    private static int iconsDrawn(ControlGroup bar) {
        FontBatch batch = mock(FontBatch.class);
        PaintContext ctx = new PaintContext();
        ctx.setGraphics(batch);
        ctx.setClipRectangle(0, 0, 960, 540);
        bar.getControl(0).render(ctx);
        return mockingDetails(batch).getInvocations().stream()
                .filter(call -> call.getMethod().getName().equals("drawRegion")).toArray().length;
    }

    /** C7: taken off on a full equipment bar, the sword goes back into the hole it left. */
    @Test
    public void unequippedItemReturnsToAFullBarWithHoles() {
        hero.addGoods(0, 3);
        hero.autoComposition(potion());
        ItemInstance sword = hero.getEquipmentList().get(0);
        Inventory.getInstance().setEquipCapacity(1);
        hero.putOnEquipment(sword);
        assertEquals(0, hero.putOffEquipment(sword));
        assertSame(sword, hero.getEquipmentList().get(0));
    }

    /** C7: reading the saved bag into the live one keeps its goods and equipment counts. */
    @Test
    public void reloadingTheBagKeepsItsCounts() throws Exception {
        hero.addGoods(0, 3);
        hero.autoComposition(potion());
        hero.addGoods(0, 1);
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        Inventory.getInstance().write(new DataOutputStream(saved));
        Inventory.getInstance().read(new DataInputStream(new ByteArrayInputStream(saved.toByteArray())));
        assertEquals(1, hero.getGoodsCount());
        assertEquals(1, hero.getEquipmentListCount());
    }

    /** C7: using one of two potions through its list entry reports success. */
    @Test
    public void usingOneOfTwoPotionsReportsSuccess() {
        hero.addGoods(0, 2);
        assertTrue(hero.useGoods(hero, potion(), 1, new ListItem(), (short) -1));
    }

    private UsableItem potion() {
        return (UsableItem) engine.getGameDataAddin().getGoodsDatas()[0];
    }

    /** C12: tips text over an actor, the screen pulse and flash of the post-processing, drawn over frames. */
    @Test
    public void tipsAndScreenEffectsPlay() {
        hero.addTipsText("+5", 0xffffffffL, 0xff000000L, (byte) 15, (short) 0, (short) -20, (short) 2, (short) 10);
        // from 20 px over the hero it rises 5 px a draw (life 10 over speed 2): 4 draws, outlined
        FontBatch g = mock(FontBatch.class);
        for (int i = 0; i < 5; i++) {
            engine.getSceneAddin().getEventBus().drawAll(g, 0, 0);
        }
        for (int rise = 0; rise <= 15; rise += 5) {
            verify(g).drawTextAligned("+5", hero.baseInfo[7], hero.baseInfo[8] - 20 - rise, 17, 0xff000000, 0xffffffff);
        }
        verify(g, times(4)).drawTextAligned(any(), anyInt(), anyInt(), anyInt(), anyInt(), anyInt());
        engine.getPaintController().pulse(100, 100, 5f);
        engine.getPaintController().flash(100, 100, 5f);
        assertTrue(engine.getPaintController().vignette.isActive());
        assertTrue(engine.getPaintController().glow.isActive());
        host.frames(15);
    }

    /** C12: the storyboard effect of module 9 flies from the hero toward its target, 4 px a frame. */
    @Test
    public void storyboardEffectFliesTowardItsTarget() {
        Animation fx = (Animation) engine.getAddin(9);
        assertEquals(1, fx.createNodes(0, 0, 0, 0, hero, enemy, (byte) 0, (short) -32768, (short) 100, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, 0,
                null, (short) 0, false));
        StoryboardSprite node = fx.getNodes().get(0);
        host.frames(5);
        assertTrue(node.stopPrimaryTimer());
        assertEquals(hero.baseInfo[7] + 20, node.getBaseX());
        assertEquals(hero.baseInfo[8], node.getBaseY());
    }

    /** C12: a particle of the pack (module 12) plays on the hero for its 4 frames, then returns to the pool. */
    @Test
    public void particlePlaysOnTheActorThenReturnsToThePool() {
        hero.addParticleEffect(0, 0, -12, true, true, false);
        Entity spark = ((ResourcePack) engine.getAddin(12)).findInstance(0);
        assertTrue(spark.isInUse());
        host.frames(6);
        assertTrue(spark.isFinished());
        assertFalse(spark.isInUse());
    }

    /** C9: a hit shows its damage in the digit glyphs of the game data bank, for the 2 steps of its path. */
    @Test
    public void hitShowsItsDamageNumber() {
        hit(false, false);
        FontBatch batch = mock(FontBatch.class);
        enemy.renderLabels(batch, 0, 0);
        verify(batch).drawRegion(any(), anyFloat(), anyFloat(), eq(24), eq(0), eq(8), eq(12), anyInt(), anyFloat(),
                anyFloat(), anyFloat(), anyFloat(), anyFloat(), anyByte());
        verify(batch).drawRegion(any(), anyFloat(), anyFloat(), eq(0), eq(0), eq(8), eq(12), anyInt(), anyFloat(),
                anyFloat(), anyFloat(), anyFloat(), anyFloat(), anyByte());
        enemy.renderLabels(batch, 0, 0);
        enemy.renderLabels(batch, 0, 0);
        clearInvocations(batch);
        enemy.renderLabels(batch, 0, 0);
        verify(batch, never()).drawRegion(any(Texture.class), anyFloat(), anyFloat(), anyInt(), anyInt(), anyInt(),
                anyInt(), anyInt(), anyFloat(), anyFloat(), anyFloat(), anyFloat(), anyFloat(), anyByte());
    }

    /** C9: an item's icon is the frame of the game data bank that its record names. */
    @Test
    public void itemIconsDrawFromTheGameDataBank() {
        FontBatch batch = mock(FontBatch.class);
        BaseItem potion = (BaseItem) engine.getGameDataAddin().getGoodsDatas()[0];
        BaseItem sword = (BaseItem) engine.getGameDataAddin().getEquipments()[0];
        assertNotNull(potion.createAction(batch, new ItemState(potion.getSequence()), 10, 20, 1f, 1f));
        assertNotNull(sword.createAction(batch, new ItemState(sword.getSequence()), 10, 20, 1f, 1f));
        verify(batch).drawRegion(any(), eq(10f), eq(20f), eq(0), eq(0), eq(16), eq(16), anyInt(), anyFloat(),
                anyFloat(), anyFloat(), anyFloat(), anyFloat(), anyByte());
        verify(batch).drawRegion(any(), eq(10f), eq(20f), eq(16), eq(0), eq(16), eq(16), anyInt(), anyFloat(),
                anyFloat(), anyFloat(), anyFloat(), anyFloat(), anyByte());
    }

    /** C10, C11: the sound key of table 12 plays as music, once per key; texts by id. */
    @Test
    public void soundsAndTexts() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        SoundPlayer music = engine.getGameDataAddin().getOrLoadSound(0, 1);
        music.start();
        assertTrue(music.isPlaying());
        assertSame(music, engine.getGameDataAddin().getOrLoadSound(0, 0));

        assertEquals("Green Meadow", engine.getText(0));
        assertEquals("Hero", engine.translateText("Hero"));
    }
}
