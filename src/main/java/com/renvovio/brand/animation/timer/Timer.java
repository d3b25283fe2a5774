/*
 * Counts down a duration against the wall clock and reports when it runs out. The constructor
 * turns seconds into remainingMillis and resolves a listener through the owning TimerManager. tick
 * works out the time left from startedAt and writes it into a bound label in the chosen format. It
 * returns 0 while running, 1 when a one-shot ends, or 2 when a repeating timer restarts, and the
 * caller fires the listener after a non-zero result. A startedAt of 0 marks the timer stopped, and
 * write serialises the fields in the order TimerStorage reads them back.
 */
package com.renvovio.brand.animation.timer;

import com.renvovio.core.io.Persistable;
import com.renvovio.core.lifecycle.AdContract;
import com.renvovio.G3H.control.Control;

import java.io.DataOutputStream;

public final class Timer implements AdContract, Persistable {

	private int timerId;
	private int value;
	private boolean repeating;
	private long remainingMillis;
	private long startedAt;
	private String key;
	private TimerListener listener;
	
	private Control label;
	private byte format;

	private int elapsedSeconds;
	
	public Timer (final TimerManager owner, final int id, 
			final int seconds, final boolean repeating, final int value,
			final long startedAt, final String func) {
		this.timerId = id;
		this.value = value;
		this.repeating = repeating;
		// Multiplying by a long literal keeps large second counts from overflowing int arithmetic.
		this.remainingMillis = seconds * 1000L;
		this.key = func;
		this.listener = owner.getNamedEntry(func);
		this.startedAt = startedAt;
	}
	
	public final void addSeconds (final int value) {
		this.remainingMillis = (this.remainingMillis + (value * 1000L));
	}

	/**
	 * Only the duration changes and startedAt stays, so a timer started 10 s ago and set to 30 has
	 * about 20 s left.
	 */
	public final void setSeconds (final int value) {
		this.remainingMillis = (value * 1000L);
	}
	
	/**
	 * Result is the remaining time in milliseconds, floored at 0, computed the same way tick does.
	 */
	public final long getSeconds () {
		final long seconds = remainingMillis - (System.currentTimeMillis() - startedAt);
		return seconds >= 0L ? seconds : 0L;
	}
	
	/**
	 * An unrecognised pattern leaves the previous format, which starts as 0 (plain seconds).
	 */
	public final void bindingControl (final Control textLabel, final String bindef) {
		this.label = textLabel;
		
		if (bindef.equalsIgnoreCase("s")) {
			this.format = 0;
		} else if (bindef.equalsIgnoreCase("ss")) {
			this.format = 1;
		} else if (bindef.equalsIgnoreCase("sss")) {
			this.format = 2;
		} else if (bindef.equalsIgnoreCase("m:s")) {
			this.format = 3;
		} else if (bindef.equalsIgnoreCase("mm:ss")) {
			this.format = 4;
		} else if (bindef.equalsIgnoreCase("h:m:s")) {
			this.format = 5;
		} else if (bindef.equalsIgnoreCase("hh:mm:ss")) {
			this.format = 6; // [h1h2]:[m1m2]:[s1s2]
		}
	}
	
	public final byte tick () {		
		final long now = System.currentTimeMillis();
		long seconds = remainingMillis - (now - startedAt);
		
		byte firePerform = 0;

		if (seconds < 0L) seconds = 0L;
		
		if (isBinding()) {			
			String oo = null;
			
			// Whole seconds left with truncation: 1999 ms shows as 1.
			int date = (int)(seconds / 1000L);
			
			switch (format) {
				case 0: oo = String.valueOf(date); break;
				case 1: {
					oo = date < 10 
						? "0" + String.valueOf(date)
						: String.valueOf(date);
				} break;
				
				// Pads to three digits: 7 gives 007 and 42 gives 042.
				case 2: {
					oo = date < 10 ? "00" + String.valueOf(date) : 
						date < 100 ? "0" + String.valueOf(date) : String.valueOf(date);
				} break;
				
				// Unpadded minutes and seconds: 125 s gives 2:5.
				case 3: {
					int m = date / 60;
					int s = date % 60;
					oo = String.valueOf(m + ":" + s);
				} break;
				
				// Zero-padded: 125 s gives 02:05; minutes above 99 print in full.
				case 4: {
					int m = date / 60;
					int s = date % 60;
					oo = m < 10 ? "0" + m + ":" : String.valueOf(m) + ":";
					if (s < 10) oo += "0" + s; else oo += String.valueOf(s);
				} break;
				
				case 5: {
					int h = date / 3600;
					int m = (date - (h * 3600)) / 60;
					int s = (date - (h * 3600)) % 60;
					oo = String.valueOf(h + ":" + m + ":" + s);
				} break;
				
				// 3725 s splits into 1 h, 2 m and 5 s and prints 01:02:05.
				case 6: {
					int h = date / 3600;
					int m = (date - (h * 3600)) / 60;
					int s = (date - (h * 3600)) % 60;
					oo = h < 10 ? "0" + h + ":" : String.valueOf(h) + ":";
					oo += m < 10 ? "0" + m + ":" : String.valueOf(m) + ":";
					if (s < 10) oo += "0" + s; else oo += String.valueOf(s);
				} break;
			}
			
			this.label.setText(oo);
		}
		
		// Only an expired timer gets here, since negative remainders were clamped to 0 above.
		if (seconds == 0L) {
			// Whole seconds since start, passed to the listener; a 5 s timer ticked at 5.1 s gives
			// 5.
			this.elapsedSeconds = (int)((System.currentTimeMillis() - this.startedAt) / 1000L);
			if (this.repeating) {
				// Repeating timers restart from now with the same duration, so a late tick pushes
				// back later expiries.
				this.startedAt = System.currentTimeMillis();
				firePerform = 2;
			} else {
				// A zero start marks the timer stopped, so TimerManager skips it from then on.
				this.startedAt = 0L;
				firePerform = 1;
			}
		}
		
		return firePerform;
	}
	
	public final int getValue () {
		return this.value;
	}
	
	public final void setValue (final int argInt) {
		this.value = argInt;
	}
	
	public final int getId () {
		return this.timerId;
	}
	
	public final void fireListener () {
		if (this.listener != null) {
			this.listener.onTimerFinished(this, this.elapsedSeconds);
		}
	}
	
	public final boolean isStopped () {
		return this.startedAt == 0L ? true : false;
	}
	
	public final boolean isBinding () {
		return this.label != null && this.label.isCreated();
	}

	/**
	 * Starts a new countdown of the current duration from now; this also reactivates a stopped
	 * timer.
	 */
	public final void restart () {
		this.startedAt = System.currentTimeMillis();
	}
	
	@Override
	public final void dispose () {
		// The label and key are left as they are; only the numbers and the listener are reset.
		this.timerId = -1;
		this.value = 0;
		this.remainingMillis = 0L;
		this.startedAt = 0L;
		this.listener = null;
	}

	@Override
	public final void write(DataOutputStream dos) throws Exception {
		dos.writeInt(this.timerId);
		dos.writeInt(this.value);
		dos.writeBoolean(this.repeating);
		// Stored as whole seconds with truncation: 1500 ms is saved as 1.
		dos.writeInt((int)(this.remainingMillis / 1000L));
		dos.writeLong(this.startedAt);
		dos.writeUTF(this.key);
	}
	
}
