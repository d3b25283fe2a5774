/*
 * Runs against a live game: each test launches Host, waits for GameBridge to have a current form
 * and hero, and then paints controls into mocked FontBatch objects or runs script through Host.js
 * and advances frames. Paint tests read the calls back from the mock, in order where order
 * matters. Script tests read results back through Host.js, since the callbacks store them in
 * script variables. Tests that need only geometry build a Label and PaintContext by hand, without
 * the form.
 */
package com.renvovio.G3H.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockingDetails;
import static org.mockito.Mockito.verify;

import com.elvivik.Host;
import com.renvovio.black.platform.FontAsset;
import com.renvovio.black.platform.FontBatch;
import com.renvovio.black.platform.TextFont;
import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.slider.Form;
import com.renvovio.brand.slider.Label;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.InOrder;
import org.mockito.invocation.Invocation;
import org.robolectric.RobolectricTestRunner;

/**
 * Text and animations on the controls of the game form: colour tags draw segment by segment,
 * wrapping text breaks at the client area, digital text draws digit glyphs, and the script's move
 * and scale hooks run over frames and call back their script functions. A child's clip stays
 * within the parent clip, and painters are placed by the control's scale.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlDisplayTest {

    /**
     * Set in startGame and shared by every test; game is the form current once loading has
     * finished.
     */
    private Host host;
    private GameBridge engine;
    private Form game;

    @Before
    public void startGame() {
        host = Host.launch();
        engine = GameBridge.getInstance();
        // framesUntil advances at most 600 frames until the condition holds; a false result fails
        // the setup instead of letting later lookups hit a null form.
        assertTrue(host.framesUntil(600, () -> engine.getCurrentForm() != null && engine.getCurHero() != null));
        game = engine.getCurrentForm();
    }

    @Test
    public void colourTagsWrappingAndDigitalTextDrawAsTheirModesSay() {
        Control title = game.getControl("title");
        title.setText("<color=ffff0000>Green</color><color=ff00ff00> Meadow</color>");
        FontBatch g = mock(FontBatch.class);
        title.paintText(g);
        TextFont font = FontAsset.getFont(0);
        // The expected width argument is that of the whole untagged line, and both segments
        // receive that same value.
        int plain = font.measureWidth("Green Meadow");
        // InOrder proves each colour is set before its own segment is drawn.
        InOrder order = inOrder(g);
        order.verify(g).setColor(0xffff0000);
        order.verify(g).drawTextWrapped("Green", 0, 0, plain, 0);
        order.verify(g).setColor(0xff00ff00);
        // The second segment starts where "Green" ends, so the segments are laid end to end on one
        // line.
        order.verify(g).drawTextWrapped(" Meadow", font.measureWidth("Green"), 0, plain, 0);

        // align 2048 wraps character by character inside the 240 px client area
        title.setTextAlign((short) 2048);
        title.setText("<color=ffffffff>WWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWW</color>");
        g = mock(FontBatch.class);
        title.paintText(g);
        int w = font.measureWidth("W");
        // Example: with a 12 px W, 240 / 12 gives 20 per line, so the 20th W sits at x 228 on the
        // first line and the 21st starts at x 0 one line height down.
        int perLine = 240 / w;
        verify(g).drawTextWrapped("W", (perLine - 1) * w, 0, w, 0);
        verify(g).drawTextWrapped("W", 0, font.getLineHeight(), w, 0);

        // digital text draws the digit glyphs of font entry 0: the sheet pieces of 2 and 5
        title.setDigitalText(25, (short) 0);
        g = mock(FontBatch.class);
        title.paintText(g);
        List<Object> pieces = new ArrayList<>();
        // mockingDetails lists every call on the mock in order, so pieces keeps the fourth
        // argument of each drawRegion in the order the digits were drawn.
        for (Invocation call : mockingDetails(g).getInvocations()) {
            if (call.getMethod().getName().equals("drawRegion")) pieces.add(call.getArgument(3));
        }
        assertEquals(Arrays.asList(16, 40), pieces);
    }

    @Test
    public void moveAndScaleHooksAnimateOverFramesAndCallTheirScriptFunctions() throws Exception {
        // The title moves to 100,50 over 4 frames; the bar gets a resize hook and a scale from 100
        // to 150 over 5 frames, and each hook's function appends to done.
        Host.js("var done = [];"
                + " function moved(c, t) { done.push('moved ' + c.getLeft() + ',' + c.getTop()); }"
                + " function resized(c, t) { done.push('resized ' + c.getWidth()); }"
                + " function scaled(c, t) { done.push('scaled'); }"
                + " gameForm.getControl('title').addLinearMove(100, 50, 4, 'moved');"
                + " var bar = gameForm.getControl('bar'); bar.addResize('resized'); bar.addScale(100, 100, 150, 150, 5, 'scaled');");

        // Ten frames is more than either animation needs, so both have finished.
        host.frames(10);

        Control title = game.getControl("title");
        assertEquals(100, title.getLeft());
        assertEquals(50, title.getTop());
        assertEquals(300, game.getControl("bar").getWidth());
        Object done = Host.js("done.join('|')");
        // The pattern allows earlier entries before "moved 100,50", which must be followed by more
        // entries; the message prints the whole log on failure.
        assertTrue(String.valueOf(done), String.valueOf(done).matches("(.*\\|)?moved 100,50\\|.*"));
        // The first width the resize hook reports is 200 and the last is 300, which is 200 scaled
        // to 150 percent; scaled comes after the last resize.
        assertTrue(String.valueOf(done), String.valueOf(done).startsWith("resized 200|"));
        assertTrue(String.valueOf(done), String.valueOf(done).endsWith("resized 300|scaled"));
    }

    @Test
    public void childClipEndsAtTheParentClipOnBothAxes() {
        // The child covers 20..70 on both axes in the parent's coordinates, while the parent clip
        // covers only 30..40.
        Label child = new Label();
        child.setLeft(20);
        child.setTop(20);
        child.setWidth(50);
        child.setHeight(50);
        FontBatch g = mock(FontBatch.class);
        PaintContext ctx = new PaintContext();
        ctx.setGraphics(g);
        ctx.setClipRectangle(30, 30, 10, 10);
        child.render(ctx);
        // the parent clip 30..40 is 10..20 in the child's coordinates
        verify(g, atLeastOnce()).setClip(10, 10, 10, 10);
    }

    @Test
    public void painterPositionScalesWhenOnlyOneAxisIsScaled() {
        Label c = new Label();
        c.setWidth(100);
        c.setHeight(100);
        // The scale is 150 on x and 100 on y, read as percent: the factors passed on are 1.5 and
        // 1.0.
        c.setScale(150, 100);
        ActionProvider painter = mock(ActionProvider.class);
        FontBatch g = mock(FontBatch.class);
        PaintContext ctx = new PaintContext();
        ctx.setGraphics(g);
        new SelectionHandler(c, 20, 10, 100, 100, painter, null).handle(null, ctx);
        // Worked: the x offset 20 times 1.5 gives 30, and the y offset 10 times 1.0 stays 10.
        verify(painter).createAction(g, null, 30, 10, 1.5F, 1.0F);
    }

    /** E2: each timer of a control calls its own script function at its own interval, and stops by name. */
    @Test
    public void timersCallTheirOwnScriptFunctions() {
        Host.js("var ticks = {t3: 0, t5: 0};"
                + " function tick3(c, t) { ticks.t3++; } function tick5(c, t) { ticks.t5++; }"
                + " var title = gameForm.getControl('title'); title.addTimer(3, 'tick3'); title.addTimer(5, 'tick5');");
        host.frames(15);
        // Every 3 frames over 15 frames gives 5 ticks, and every 5 frames gives 3.
        assertEquals("5 3", Host.js("ticks.t3 + ' ' + ticks.t5"));

        Host.js("title.removeTimer('tick3')");
        host.frames(15);
        // After tick3 is removed its count stays at 5, while tick5 keeps its own interval and
        // reaches 6 after 15 more frames.
        assertEquals("5 6", Host.js("ticks.t3 + ' ' + ticks.t5"));
    }
}
