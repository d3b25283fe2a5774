/*
 * Saves the indexes of completed trigger groups as a persistent record. The constructor loads the
 * stored record through initialize and calls finish on each group whose index matches, so
 * completed groups never fire again. markCompleted appends an index and saves at once. The record
 * is an int count followed by that many int indexes.
 */
package com.renvovio.brand.ui.trigger;

import com.renvovio.brand.sprite3.PersistentRecord;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;

public final class TriggerState extends PersistentRecord {
    private TriggerGroup[] groups;
	private List<Integer> completed;
    
    public TriggerState(TriggerGroup[] groups) {
        this.groups = groups;
        this.completed = new ArrayList<>();
        // completed is assigned before this call because initialize does nothing while the list is
        // null.
        this.initialize();
	}

    public final void markCompleted(int group) {
        // The index is added without a duplicate check and saved at once.
        this.completed.add(group);
        this.save();
    }
    
	@Override
    public final void initialize() {
        if (this.completed != null) {
            // read appends to the list, so it is cleared before the stored record is read
            // again to avoid duplicates.
            this.completed.clear();
        	super.initialize();
        	
            // Each stored index finishes every group carrying that index; an index that matches no
            // group is ignored.
            for (int group : completed) {
                for (TriggerGroup cont : groups)
                    if (cont.isIndex(group))
                    	cont.finish();
            }
        }
    }
    
	@Override
    protected final String getRecordKey() {
        // Key under which PersistentRecord stores this record.
        return ".an";
    }

	@Override
    public final void read(DataInputStream input) throws Exception {
        // Appends rather than replaces, which is why initialize clears the list before reloading.
        int count = input.readInt();
        for (int i = 0; i < count; ++i) {
            int group = input.readInt();
            this.completed.add(group);
        }
    }

	@Override
    public final void write(DataOutputStream output) throws Exception {
        output.writeInt(this.completed.size());
        for (int group : completed)
        	output.writeInt(group);
    }

	@Override
    public final void dispose() {
    	// The base record is disposed before the list and the group references are dropped.
    	super.dispose();
        this.completed.clear();
        this.completed = null;
        this.groups = null;
    }
}
