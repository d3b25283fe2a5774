/*
 * Holds an ordered list of trigger steps, and only the step at the cursor can fire. findTrigger
 * offers the current form to that step alone. advance, called by TriggerMouseListener, moves the
 * cursor; when it reaches the end, advance reports the group to the manager, which saves its
 * index, and to the optional GroupListener. finish jumps to the end without either callback, for
 * restoring saved completion.
 */
package com.renvovio.brand.ui.trigger;

import com.renvovio.core.io.Executable;
import com.renvovio.core.lifecycle.AdContract;
import com.renvovio.brand.slider.Form;

import java.io.DataInputStream;

public final class TriggerGroup implements Executable, AdContract {
    private Trigger[] steps;
	private GroupListener listener;
	private TriggerManager manager;
    /**
     * Cursor into steps; it equals steps.length once the group is finished.
     */
    private short step;
    /**
     * Index read from the stream; it is used as the key in saved state and passed to the listener,
     * and is distinct from the group's position in the manager's array.
     */
    private int index;
    
    public TriggerGroup(TriggerManager manager, int index) {
        this.index = index;
        this.manager = manager;
	}
    
    /**
     * Returns the current step only if it fired on this form; it returns null when the step did
     * not fire, when the slot is null, or when the group is finished.
     */
    public final Trigger findTrigger(Form screen) {
        Trigger trigger = null;
        if (this.step < steps.length) {
            Trigger step = steps[this.step];
            if (step != null && step.tryActivate(screen))
                trigger = step;
        }
        return trigger;
    }
    
    public final void advance() {
        // The callbacks run only when this increment lands exactly on steps.length.
        ++step;
        if (this.isFinished()) {
            this.manager.onGroupComplete(this);
            if (this.listener != null) {
            	this.listener.onComplete(this.index);
            }
        }
    }
    
    public final boolean isFinished() {
        return this.step == steps.length;
    }
    
    /**
     * Skips advance, so restoring saved state neither saves again nor notifies the listener.
     */
    public final void finish() {
        this.step = (short) this.steps.length;
    }
    
    public final boolean isIndex(int index) {
        return this.index == index;
    }
    
    public final int getIndex() {
        return this.index;
    }
    
	@Override
    public final void dispose() {
        for (Trigger step : steps)
            if (step != null)
                step.dispose();
        
        steps = null;
    	this.manager = null;
        if (this.listener != null) {
        	this.listener.dispose();
            this.listener = null;
        }
    }
    
	@Override
    public final void read(DataInputStream input) throws Exception {
        // An empty name means no listener. The listener name precedes an int step count and that
        // many Trigger records.
        String listener = input.readUTF();
        if (!listener.equals("")) 
        	this.listener = this.manager.getListener(listener);
        
        int count = input.readInt();
        this.steps = new Trigger[count];

        for (int i = 0; i < count; ++i) {
            // Each step gets this group so that its listener can call advance.
            this.steps[i] = new Trigger(this.manager, this);
            this.steps[i].read(input);
        }
    }
}
