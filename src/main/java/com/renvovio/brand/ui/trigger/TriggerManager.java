/*
 * Loads every trigger group from the trigger asset and runs them against the stage's forms.
 * handleObject must supply the FormManager and the ScriptHost before load, because load uses the
 * stage animations and each Trigger reads the stage. Each execute call scans unfinished groups and
 * forms in order and keeps the first step that fires. draw paints that step while it is pending
 * and, once it has completed, asks its group for the next step. Conditions and group listeners are
 * cached by name as script function wrappers, and TriggerState saves and restores the indexes of
 * completed groups.
 */
package com.renvovio.brand.ui.trigger;

import com.renvovio.black.platform.AssetLoader;
import com.renvovio.black.platform.FontBatch;
import com.renvovio.brand.animation.Animation;
import com.renvovio.brand.animation.sprite.SequencePlayer;
import com.renvovio.brand.famg.GameEngine;
import com.renvovio.brand.script.wrapper.BooleanVarargsFunction;
import com.renvovio.brand.script.wrapper.IntFunction;
import com.renvovio.brand.script2.ScriptHost;
import com.renvovio.brand.slider.Form;
import com.renvovio.brand.slider.FormManager;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

public class TriggerManager extends Animation {
    private HashMap<String, Condition> conditions;
    private HashMap<String, GroupListener> listeners;
	private Trigger activeTrigger;
    private TriggerGroup[] groups;
    private SequencePlayer actions;
    /**
     * Array position of the group whose step is shown, or -1 when there is none.
     */
    private int activeGroup;
    private FormManager stage;
	private TriggerState state;
	private ScriptHost factory;
    
    public TriggerManager() {
        this.activeGroup = -1;
    }

    /**
     * Builds a script-backed wrapper the first time a name is seen and reuses it afterwards; the
     * map is created in load before any group is read.
     */
    public final Condition getCondition(String name) {
        Condition cond = (Condition) this.conditions.get(name);
        if (cond == null) {
            cond = new BooleanVarargsFunction(factory, name);
            this.conditions.put(name, cond);
        }
        return cond;
    }
    
    public final GroupListener getListener(String name) {
    	// The listener map is created lazily here because groups without a listener never call
    	// this method.
    	if (this.listeners == null) this.listeners = new HashMap<>();
        GroupListener listener = this.listeners.get(name);
        if (listener == null) {
        	listener = new IntFunction(this.factory, name);
            this.listeners.put(name, listener);
        }
        return listener;
    }

    /**
     * Groups are tried in array order and forms in list order, and the first step that fires
     * returns immediately, so one call activates at most one step. Resetting actions restarts the
     * hint animation player for the new step.
     */
    public void execute() {
        if (this.groups != null) {
            List<Form> screens =  this.stage.getForms();

            for (int i = 0; i < this.groups.length; ++i) {
                TriggerGroup group = this.groups[i];
                if (!group.isFinished()) {
                    for (Form screen : screens) {
                        Trigger trigger = 
                        		group.findTrigger(screen);
                        if (trigger != null) {
                            this.activeTrigger = trigger;
                            this.activeGroup = i;
                            this.actions.reset();
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Nothing happens unless the given form is the active step's form. Once that step has
     * completed, the group's next step replaces it only if it fires on this form now, otherwise
     * activeTrigger becomes null; nothing is drawn on that call.
     */
    public final void draw(FontBatch g, Form currentScreen) {
        if (this.activeTrigger != null && 
        	currentScreen == this.activeTrigger.getScreen()) {
        	
            if (this.activeTrigger.isActive()) {
                this.activeTrigger = 
                		this.activeTrigger.getGroup().findTrigger(currentScreen);
                this.actions.reset();
            } else this.activeTrigger.draw(g, this.actions);
            
        }
    }
    
    public final FormManager getStage() {
        return this.stage;
    }
    
    public final void onGroupComplete(TriggerGroup group) {
        this.state.markCompleted(group.getIndex());
    }

	/**
	 * The asset starts with an int group count, and each group record is preceded by its int
	 * index. A count of 0 leaves groups and state null, so execute does nothing. Read errors are
	 * printed and swallowed, and register still runs.
	 */
	@Override
    public final void load(GameEngine game) {
        try {
        	StringBuilder buffer = new StringBuilder();
        	
            InputStream stream = AssetLoader.open(AssetLoader.appendTriggerPath(buffer).toString());
            DataInputStream input = new DataInputStream(stream);
            int count = input.readInt();
            
            if (count > 0) {
                this.groups = new TriggerGroup[count];
                this.conditions = new HashMap<>();
                this.actions = 
                		new SequencePlayer(
                		this.stage.getAnimations());
 
                for (int i = 0; i < count; ++i) {
                    int index = input.readInt();
                    this.groups[i] = new TriggerGroup(this, index);
                    this.groups[i].read(input);
                }
                
                // Created after every group has been read, because its constructor calls finish on
                // groups already saved as completed.
                this.state = new TriggerState(this.groups);
            }
            
            input.close();
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        super.register(this);
    }
	
	@Override
    public final void handleObject(Object target) {
        if (target instanceof FormManager)
            this.stage = (FormManager) target;
        else if (target instanceof ScriptHost)
            this.factory = (ScriptHost) target;
    }

	@Override
	public final void dispose() {
		this.stage = null;
		this.factory = null;
		this.activeTrigger = null;
		this.activeGroup = -1;
		
        if (this.state != null) {
        	this.state.dispose();
        	this.state = null;
        }
        
        if (this.groups != null) {
            for (TriggerGroup group : this.groups)
                if (group != null) group.dispose();
            
            this.groups = null;
        }

        if (this.conditions != null) {
            this.conditions.clear();
            this.conditions = null;
        }
        
        if (this.listeners != null) {
        	this.listeners.clear();
        	this.listeners = null;
        }
        
        if (this.actions != null) {
            this.actions.dispose();
            this.actions = null;
        }
	}
}
