/*
 * Persists the manager's timers as one record under the key .ti. write puts out the count and then
 * each timer's own fields. read consumes the same layout and rebuilds the timers through
 * getOrCreateTimer. initialize empties the manager before the base class runs, and all three go
 * through TimerManager.getInstance, so a manager must exist first.
 */
package com.renvovio.brand.animation.timer;

import com.renvovio.brand.sprite3.PersistentRecord;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Iterator;
import java.util.Map;

public final class TimerStorage extends PersistentRecord {
	
	@Override
	public final void initialize () {
		TimerManager.getInstance().clearAll();
		
		super.initialize();
	}
	
	@Override
	public final void read (DataInputStream dis) throws Exception {
		final int size = dis.readInt();

		final TimerManager owner = TimerManager.getInstance();
		for (int i = 0; i < size; i++) {
			int id = dis.readInt();
			int value = dis.readInt();
			boolean repeat = dis.readBoolean();
			
			// Java evaluates arguments left to right, so seconds, start time and function name are
			// read in the order Timer.write wrote them. The saved start time is kept, so a timer
			// that ran out while stored reports expiry on its first tick.
			owner.getOrCreateTimer(
					id, 
					dis.readInt(), repeat, value,
					dis.readLong(), dis.readUTF());
		}
	}
	
	@Override
	public final void write (DataOutputStream dos) throws Exception {
		final Map<Integer, Timer> timers = TimerManager.getInstance().getTimers();
		// The count goes first so read knows how many entries follow.
		dos.writeInt(timers.size());
		
		for (Iterator<Map.Entry<Integer, Timer>> i = timers.entrySet().iterator(); i.hasNext();) {
			Map.Entry<Integer, Timer> entry = i.next();
			entry.getValue().write(dos);
		}
	}
	
	@Override
	protected final String getRecordKey() {
		return ".ti";
	}
}
