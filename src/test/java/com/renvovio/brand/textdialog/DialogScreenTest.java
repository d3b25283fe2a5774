/*
 * Opens each screen by building an event command from its record bytes with ComponentFactory,
 * running it on the hero and then running a few frames. Each test then checks what the screen
 * shows and that play resumes. Every test starts from a launched game that has reached its game
 * form and hero. A screen counts as open while isAtStartScene is false and as closed once it is
 * true again, and taps go through Host in design coordinates.
 */
package com.renvovio.brand.textdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockingDetails;

import com.badlogic.gdx.Gdx;
import com.elvivik.Host;
import com.renvovio.black.platform.FontBatch;
import com.renvovio.brand.Mlql.item.TieredText;
import com.renvovio.brand.Mlql.script.ScriptAction;
import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.registry.ComponentFactory;
import com.renvovio.brand.slider.ControlGroup;
import com.renvovio.brand.slider.Form;
import com.renvovio.brand.slider.FormManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.invocation.Invocation;
import org.robolectric.RobolectricTestRunner;

/**
 * The screens that event commands open: the dialogs (18 text pages, 28 dialog, 19 choice, 23 shop),
 * whose numbered form loads, whose onLoad script hands its controls to the screen, and which a tap
 * answers and closing returns to play; and the screen effects (16 transition, 38 pulse), which
 * play their frames and return to play.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogScreenTest {

    /**
     * Writes one command record; the tests pass lambdas that write its fields in order, and run
     * turns the bytes into the input that the action's read parses.
     */
    private interface Record {
        void write(DataOutputStream out) throws Exception;
    }

    private Host host;
    private GameBridge engine;

    @Before
    public void startGame() {
        host = Host.launch();
        engine = GameBridge.getInstance();
        // Waits up to 600 frames for the game form and hero, then two more, so every test starts
        // with both in place.
        assertTrue(host.framesUntil(600, () -> engine.getCurrentForm() != null && engine.getCurHero() != null));
        host.frames(2);
    }

    /** Runs the event command from its record bytes with the hero as its context: it holds. */
    private void run(int code, Record record) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        record.write(new DataOutputStream(buffer));
        // The code number chooses which action is created, and read parses the bytes the lambda
        // wrote.
        ScriptAction action = new ComponentFactory().createAction(code);
        action.read(new DataInputStream(new ByteArrayInputStream(buffer.toByteArray())));
        // execute returns 1 and the engine has left the start scene, so the command has taken over
        // from play.
        assertEquals(1, action.execute(engine.getCurHero()));
        assertFalse(engine.isAtStartScene());
    }

    /** Runs the event command, then two frames to put its form up. */
    private Form open(int code, Record record) throws Exception {
        run(code, record);
        // The form is read from FormManager only after two frames have run.
        host.frames(2);
        return FormManager.getInstance().getActiveForm();
    }

    /** Opens a text page (as in the first test) of the given text id. */
    private TextPageDialog openTextPage(int text) throws Exception {
        open(18, out -> { out.writeShort(0); out.writeShort(-1); out.writeInt(-1); out.writeByte(15);
            out.writeByte(0); out.writeShort(0); out.writeShort(0); out.writeShort(0); out.writeInt(text); out.writeShort(0); });
        return (TextPageDialog) engine.getScene(9);
    }

    /** A tap at design coordinates (960 x 540). */
    private void tap(int x, int y) {
        // Scaling multiplies first so only the result is truncated; the two frames that follow let
        // the tap take effect.
        host.tap(x * Gdx.graphics.getWidth() / 960, y * Gdx.graphics.getHeight() / 540);
        host.frames(2);
    }

    @Test
    public void textPageShowsTheTextWithThePortraitAndATapClosesIt() throws Exception {
        // flags, speaker -1, colour, size, style 0, form 0, portrait actor 0 frame 0, text 0, count
        Form talk = open(18, out -> { out.writeShort(0); out.writeShort(-1); out.writeInt(-1); out.writeByte(15);
            out.writeByte(0); out.writeShort(0); out.writeShort(0); out.writeShort(0); out.writeInt(0); out.writeShort(0); });
        TextPageDialog dialog = (TextPageDialog) engine.getScene(9);
        assertEquals("talk", talk.getFormName());
        assertSame(talk, dialog.window);
        assertEquals(Arrays.asList("Green Meadow"), dialog.lines);

        // A tap closes the page: the form is disposed, lines is cleared to null and play resumes.
        tap(100, 450);

        assertTrue(talk.isDisposed());
        assertNull(dialog.lines);
        assertTrue(engine.isAtStartScene());
    }

    @Test
    public void textPageBreaksAWordWiderThanTheLineInsideIt() throws Exception {
        // text 4: 65 W, one more than the 960 px line holds
        TextPageDialog dialog = openTextPage(4);
        // The line holds 64 W, so the 65th W is broken off into a second line even though there is
        // no space to break at.
        assertEquals(Arrays.asList("W".repeat(64), "W"), dialog.lines);
    }

    @Test
    public void textPageKeepsARestAsLongAsTheLineBeforeIt() throws Exception {
        // text 5: the break after 32 W and a space leaves 33 W, as many characters as that line
        TextPageDialog dialog = openTextPage(5);
        // The space stays at the end of the first line, making it 33 characters, and the 33 W that
        // follow fit as a second line of the same length.
        assertEquals(Arrays.asList("W".repeat(32) + " ", "W".repeat(33)), dialog.lines);
    }

    @Test
    public void textPageDrawsAColourRunAcrossTheBreakTheSameEveryFrame() throws Exception {
        // text 6: 61 W, then "red red" in red across the break and " tail" in the fore colour
        TextPageDialog dialog = openTextPage(6);
        FontBatch g = mock(FontBatch.class);
        dialog.paintText(g);
        dialog.paintText(g);
        List<Object> drawn = new ArrayList<>();
        // Keeps only the first argument of setColor and drawText, in call order, so colours and
        // text pieces interleave as they were drawn.
        for (Invocation call : mockingDetails(g).getInvocations()) {
            String name = call.getMethod().getName();
            if (name.equals("setColor") || name.equals("drawText")) drawn.add(call.getArgument(0));
        }
        // Red is set again before the second line, so the run carries across the break, and the
        // fore colour -1 returns for the tail.
        List<Object> frame = Arrays.asList(-1, "W".repeat(61) + " ", 0xFFFF0000, "red ", 0xFFFF0000, "red", -1, " tail");
        assertEquals(frame, drawn.subList(0, frame.size()));
        // The second paint must match the first exactly, with no extra calls, so both paints draw
        // the same calls in the same order.
        assertEquals(frame, drawn.subList(frame.size(), drawn.size()));
    }

    @Test
    public void dialogShowsItsFormWhoseScriptClosesItOnATap() throws Exception {
        // action 0 (hand it to the dialog screen), form 1
        Form notice = open(28, out -> { out.writeByte(0); out.writeShort(1); });
        assertEquals("notice", notice.getFormName());

        // 480, 270 is the centre of the 960 by 540 design layout.
        tap(480, 270);

        assertTrue(notice.isDisposed());
        assertTrue(engine.isAtStartScene());
    }

    @Test
    public void transitionAndPulseScreensPlayTheirFramesThenReturnToPlay() throws Exception {
        // E16: transition mode 3 (black bars close in), speed 60, at most 10 frames
        run(16, out -> { out.writeByte(3); out.writeShort(60); out.writeShort(10); });
        // Two frames in, the transition is still playing; it must return to play within 20 frames,
        // twice the 10-frame limit in its record.
        host.frames(2);
        assertFalse(engine.isAtStartScene());
        assertTrue(host.framesUntil(20, engine::isAtStartScene));
        // E38: a pulse (mode 0) at the hero growing from 0 to 100 in 5 steps
        run(38, out -> { out.writeShort(0); out.writeShort(0); out.writeShort(0); out.writeByte(0);
            out.writeByte(0); out.writeByte(100); out.writeShort(5); });
        host.frames(2);
        assertFalse(engine.isAtStartScene());
        // The five-step pulse likewise has to end within ten frames.
        assertTrue(host.framesUntil(10, engine::isAtStartScene));
    }

    @Test
    public void choiceListsTheOptionsAndTheTappedRowSetsTheTier() throws Exception {
        // tiered text 0, form 2, objects keep running
        Form choice = open(19, out -> { out.writeShort(0); out.writeShort(2); out.writeBoolean(false); });
        assertEquals("choice", choice.getFormName());
        assertEquals("Green Meadow", choice.getControl("question").getText());
        ControlGroup options = (ControlGroup) choice.getControl("options");
        assertEquals(2, options.getControls().size());
        assertEquals("Villager", options.getControl(1).getText());

        // Rows of the options list are 30 high from y 140, so y 185, 45 below the top, is row 1,
        // which sets the tier to 1.
        tap(110, 185);

        // The record named tiered text 0, which is the first entry of getAnimations2.
        TieredText text = (TieredText) engine.getGameDataAddin().getAnimations2()[0];
        assertEquals(1, text.getTier());
        assertTrue(choice.isDisposed());
        assertTrue(engine.isAtStartScene());
    }

    @Test
    public void shopFillsItsSlotsWithTheGoodsAndEquipmentOfItsCondition() throws Exception {
        // condition group 0, form 3
        Form shop = open(23, out -> { out.writeShort(0); out.writeShort(3); });
        assertEquals("shop", shop.getFormName());
        ControlGroup goods = (ControlGroup) shop.getControl("goods");
        ControlGroup equip = (ControlGroup) shop.getControl("equip");
        assertSame(engine.getGameDataAddin().getGoodsDatas()[0], goods.getControl(0).getTag());
        assertSame(engine.getGameDataAddin().getEquipments()[0], equip.getControl(0).getTag());
        assertEquals("Hero\n10", goods.getControl(0).getText());

        // Closing the shop from code, without a tap, also returns to play after two frames.
        shop.close();
        host.frames(2);
        assertTrue(engine.isAtStartScene());
    }
}
