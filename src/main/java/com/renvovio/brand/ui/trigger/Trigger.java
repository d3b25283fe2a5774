/*
 * Defines one step of a trigger group: it reads the step from a binary stream and, once the step
 * fires on a form, highlights one control. read fills the form and control names, the mode flags,
 * the hint animation ids, the condition name with its comma-separated arguments, the overlay color
 * and the type, and looks up the condition through TriggerManager. tryActivate checks a form,
 * resolves the control, and passes that control to the condition as its first argument. If the
 * condition accepts, tryActivate marks the form's controls, attaches the shared
 * TriggerMouseListener and loads the hint frame. draw then covers the surface with the overlay
 * color and repaints only the control and the hint frame, until the listener completes the step.
 */
package com.renvovio.brand.ui.trigger;

import com.renvovio.G3H.control.Control;
import com.renvovio.G3H.control.PointHandler;
import com.renvovio.G3H.control.PaintContext;
import com.renvovio.core.io.Executable;
import com.renvovio.common.util.NumberUtil;
import com.renvovio.core.lifecycle.AdContract;
import com.renvovio.black.platform.FontBatch;
import com.renvovio.brand.animation.sprite.Frame;
import com.renvovio.brand.animation.sprite.SequencePlayer;
import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.famg.GameEngine;
import com.renvovio.brand.input.KeyManager;
import com.renvovio.brand.script3.ScriptOps;
import com.renvovio.brand.slider.Form;
import com.renvovio.brand.slider.FormManager;

import java.io.DataInputStream;
import java.util.List;

/**
 * Trigger implementation responsible for reading trigger definitions from a
 * binary stream and applying the configured visual/action effects when the
 * underlying condition is satisfied.
 */
public final class Trigger implements Executable, AdContract {
    /**
     * Argument list for the script function that resolves the control when mode bit 1 is clear.
     */
    private static final Object[] EMPTY_ARGS = new Object[0];
    private String formName;
    private String controlName;
    private Condition condition;
    /**
     * Holds the trimmed argument strings that follow the condition name. argValues is one slot
     * longer: slot 0 is kept for the resolved control. For example, "isOpen, 3, true, left" gives
     * args ["3","true","left"] and argValues [control, 3, TRUE, "left"].
     */
    private String[] args;
    private Object[] argValues;
    short animationId;
    private short frameIndex;
    /**
     * Color that draw fills over the whole surface; read replaces this default with the stored
     * value.
     */
    private int color = 0x80000000;
    /**
     * Read by TriggerMouseListener to decide whether a type-1 mouse event completes the step:
     * types 0 and 2 need the event inside the client area, type 1 accepts it anywhere, and other
     * values ignore it.
     */
    byte type = 0;
    /**
     * Stays 0 while the step is pending; the listener increments it on completion, after which
     * tryActivate refuses and isActive returns true.
     */
    byte state;
    /**
     * Bit flags tested with ScriptOps.hasFlag: 1 finds the control on the form by name instead of
     * calling a script function, 2 uses the mouse-down/leave handlers instead of the default and
     * hover handlers, and 4 pauses the game on activation.
     */
    short mode;
    PointHandler listener;
    
    Frame animation;
    Control control;
    Form screen;
    
    TriggerGroup group;
    private TriggerManager manager;
    FormManager animator;
    GameEngine game;
    private PaintContext clip;
    
    /**
     * One listener is built here and reused for every register and remove call. animator is taken
     * from the manager's stage at this point, so the stage must already be set when groups are
     * read.
     */
    public Trigger(TriggerManager parent, TriggerGroup group) {
        this.group = group;
        this.listener = new TriggerMouseListener(this);
        this.manager = parent;
        this.animator = parent.getStage();
        this.game = GameBridge.getInstance();
	}
    
    /**
     * Fires only if four things hold: the form is live and shown, the form's name equals
     * formName, the step is still pending, and the condition accepts the
     * resolved control.
     */
    public final boolean tryActivate(Form screen) {
        if (!screen.isDisposed() && !screen.isHidden() && screen.getFormName().equals(this.formName) && state == 0) {
            Control trigger;
            // With bit 1 set, controlName names a control on the form. Otherwise it names a script
            // function whose result is cast to Control; any exception, including a failed cast,
            // leaves the control null, so the step does not fire.
            if (ScriptOps.hasFlag(this.mode, 1)) {
                trigger = screen.getControl(this.controlName);
            } else {
                try {
                    Object result = this.game.getScriptBridge().callFunction(this.controlName, EMPTY_ARGS);
                    trigger = (Control) result;
                } catch (Exception e) {
                    e.printStackTrace();
                    trigger = null;
                }
            }
            
            if (trigger == null) return false;
            
            // The control goes into slot 0 so the condition receives it before the parsed
            // arguments.
            this.argValues[0] = trigger;

            if (this.condition.evaluate(this.argValues)) {
            	
            	KeyManager.resetAll();
            	
            	if (ScriptOps.hasFlag(this.mode, 4)) {
                    this.game.gamePause();
                }
                
                this.screen = screen;
                this.control = trigger;
                this.clip = new PaintContext();
                // The whole form tree gets press state 1 first and the target gets 2 afterwards;
                // in the reverse order the recursive pass would overwrite the target's 2.
                this.setStateRecursive(screen, (byte) 1);
                this.control.setPressState((byte) 2);

                // The handler pair chosen here by bit 2 must match the pair TriggerMouseListener
                // removes, and it does because both use the same flag test.
                if (ScriptOps.hasFlag(this.mode, 2)) {
                    this.control.addMouseDownHandler(this.listener);
                    this.control.addMouseLeaveHandler(this.listener);
                } else {
                    this.control.addHandler(this.listener);
                    this.control.addHoverHandler(this.listener);
                }
                
                // -1 in either id means no hint frame. A failed load leaves animation null, so
                // draw skips the frame, but activation still returns true.
                if (this.animationId != -1 && this.frameIndex != -1) {
                    try {
                        this.animator.loadAnimation(this.animationId);
                        this.animation = 
                                this.animator.getAnimations()
                                             .getTracks()[this.animationId]
                                                                    .getFrames()[this.frameIndex];
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                
                return true;
            }
        }
        
        return false;
    }
    
    public final boolean isActive() {
        return this.state == 1;
    }
    
    public final Form getScreen() {
        return this.screen;
    }
    
    public final TriggerGroup getGroup() {
        return this.group;
    }

    /**
     * Sets the press state on the control and then, depth-first, on every descendant; a null child
     * list ends that branch.
     */
    void setStateRecursive(Control control, byte flags) {
        control.setPressState(flags);

        List<Control> controls = control.getControls();
        if (controls != null)
            for (Control child : controls)
                this.setStateRecursive(child, flags);
    }

    /**
     * Depends on control and clip, which only a successful tryActivate sets.
     */
    public final void draw(FontBatch g, SequencePlayer animator) {
        int x = this.control.getLeftToScreen();
        int y = this.control.getTopToScreen();
        int w = this.control.getWidth();
        int h = this.control.getHeight();

        this.clip.setGraphics(g);
        this.clip.setClipRectangle(x, y, w, h);
        
        g.setColor(this.color);
        g.fillRect(0, 0, g.getWidth(), g.getHeight());

        // The overlay is filled before the control is painted, clipped to its screen rectangle, so
        // the control shows through on top.
        g.translate(x, y);
        if (this.control.isVisible())
        	this.control.drawClip(this.clip);
        g.translate(-x, -y);

        if (this.animation != null) {
            animator.advance(this.animation);
            // The hint frame is centred on the control, for example x=40, w=100, y=20, h=30 gives
            // the point (90, 35).
            animator.drawFrame(g, this.animation, (w >> 1) + x, y + (h >> 1), 
                    		   false, 1.0F, 1.0F);
        }
    }

	@Override
    public final void dispose() {
        // Clears slot 0, then slots 1 to args.length, which matches the layout read builds;
        // condition is disposed without a null check, so read must have run first.
        if (this.argValues != null) {
            this.argValues[0] = null;
            for (int x = 0; x < this.args.length; ++x) {
                this.argValues[x + 1] = null;
                this.args[x] = null;
            }
        }
        
        this.argValues = null;
        this.args = null;
        this.animation = null;
        this.group = null;
        this.game = null;
        this.manager = null;
        this.animator = null;
        this.formName = null;
        this.controlName = null;
        this.condition.dispose();
        this.condition = null;
        this.listener = null;
        
        if (this.clip != null) {
            this.clip.dispose();
            this.clip = null;
        }
    }
    
	@Override
    public final void read(DataInputStream input) throws Exception {
        this.formName = input.readUTF();
        this.mode = input.readShort();
        this.controlName = input.readUTF();
        this.animationId = input.readShort();
        this.frameIndex = input.readShort();
        
        // The first comma-separated token is the condition name; a string without commas gives an
        // empty args array and leaves only slot 0 in argValues.
        String[] tokens = input.readUTF().split(",");
        String condition = tokens[0].trim();
        this.argValues = new Object[tokens.length];
        this.args = new String[tokens.length - 1];
        
        for (int i = 0; i < tokens.length - 1; ++i) {
            this.args[i] = tokens[i + 1].trim();
            // Numeric tokens become Integer, the exact words true and false become Boolean, and
            // anything else stays a String.
            if (NumberUtil.isNumeric(this.args[i]))
                this.argValues[i + 1] = Integer.parseInt(this.args[i]);
            else if (this.args[i].equals("true"))
                this.argValues[i + 1] = Boolean.TRUE;
            else if (this.args[i].equals("false"))
            	this.argValues[i + 1] = Boolean.FALSE;
            else this.argValues[i + 1] = this.args[i];
        }
        
        // The same Condition instance is returned for every trigger that uses this name.
        this.condition = this.manager.getCondition(condition);
        this.color = input.readInt();
        this.type = input.readByte();
    }
}
