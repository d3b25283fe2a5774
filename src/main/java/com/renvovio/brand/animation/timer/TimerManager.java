/*
 * Owns the timers keyed by id and advances them from a single tickAll call. load must run first,
 * because it creates the timer map, the name-to-function cache and the TimerStorage that the other
 * methods use. tickAll limits itself to one pass per 200 ms and fires the listener of any timer
 * whose tick reports expiry. Listeners are TypedIntFunction objects cached per function name and
 * bound to the ScriptHost received through handleObject. The static instance lets TimerStorage
 * reach the manager.
 */
package com.renvovio.brand.animation.timer;

import com.renvovio.brand.animation.Animation;
import com.renvovio.brand.script.wrapper.TypedIntFunction;
import com.renvovio.brand.famg.GameEngine;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TimerManager extends Animation {

	/**
	 * The last manager constructed; TimerStorage reads it through getInstance.
	 */
	private static TimerManager instance;
	
	private Map<Integer, Timer> 								timers;
	private Hashtable<String, TypedIntFunction> namedEntries;
	private long																lastTickTime;
	
	private com.renvovio.brand.script2.ScriptHost owner;

	private TimerStorage storage;

	public TimerManager () {
		super();
		instance = this;
	}
	
	public final static TimerManager getInstance () {
		return instance;
	}

	@Override
	public final void handleObject(Object owner) {
		// Other owner types are ignored, and any earlier ScriptHost stays in place.
		if (owner instanceof com.renvovio.brand.script2.ScriptHost) {
			this.owner = (com.renvovio.brand.script2.ScriptHost) owner;
		}
	}
	
	public final Map<Integer, Timer> getTimers () {
		return timers;
	}
	
	public Timer getTimer (final int id) {
		return timers.get(id);
	}

	public Timer create (final int id, final int seconds, final boolean repeat,
			final String func) {
		return getOrCreateTimer(id, seconds, repeat, 0, System.currentTimeMillis(), func);
	}

	/**
	 * An existing id only has its duration replaced; the repeat flag, value, start time and
	 * function name passed in are ignored, and this also holds when TimerStorage reloads onto an
	 * id that is already present.
	 */
	public final Timer getOrCreateTimer (final int id, final int seconds, 
			final boolean repeat, final int value,
			final long lastExecutedAt, final String func) {
		Timer timer = timers.get(id);
		if (timer == null) {
			timer = new Timer(this, id, seconds, repeat, value, lastExecutedAt, func);
			timers.put(id, timer);
		} else {
			timer.setSeconds(seconds);
		}
		
		return timer;
	}

	public void remove (final int hashKey) {
		Timer timer = timers.remove(hashKey);
		if (timer != null) {
			timer.dispose(); timer = null;
		}
	}
	
	public final void clearAll () {
		for (Map.Entry<Integer, Timer> entry : timers.entrySet()) {
			entry.getValue().dispose();
		}
		timers.clear();
	}

	public final void tickAll () {
		long termTime;

		// At most one pass per 200 ms: with 16 ms frames, about every thirteenth call does work.
		if (timers != null && ((termTime = 
				(System.currentTimeMillis() - lastTickTime)) >= 200L)) {
						
			if (timers.size() > 0) {
				Timer timer;
				// Iterating a ConcurrentHashMap lets listeners create or remove timers during the
				// pass without a ConcurrentModificationException.
				for (final Map.Entry<Integer, Timer> entry : timers.entrySet()) {
					timer = entry.getValue();
					if (!timer.isStopped()) {
						switch (timer.tick()) {
							// Case 1 falls through, so a finished one-shot and a restarted
							// repeater both fire their listener.
							case 1: // stop
							case 2: timer.fireListener(); // and restart
						}
					}
				}
			}
			
			// Taken after the pass, so the 200 ms gap does not count the time spent ticking.
			lastTickTime = System.currentTimeMillis();
		}
	}
	
	public void save () {
		storage.save();
	}
	
	@Override
	public final void load (final GameEngine main) {
		lastTickTime = System.currentTimeMillis();
		timers = new ConcurrentHashMap<Integer, Timer>();
		namedEntries = new Hashtable<String, TypedIntFunction>();
		
		storage = new TimerStorage();
	}
		
	public final TypedIntFunction getNamedEntry (final String key) {
		// Each name gets one function, created with the ScriptHost known at its first request; a
		// later handleObject does not rebind entries already cached.
		TypedIntFunction timerListener = namedEntries.get(key);
		
		if (timerListener == null) {
			timerListener = new TypedIntFunction(
					owner, key);
			namedEntries.put(key, timerListener);
		}
		
		return timerListener;
	}

	@Override
	public final void dispose() {
		// Saved before clearAll so the record holds the timers as they stood.
		storage.save();
		clearAll();
		timers=null;
		owner=null;
		namedEntries.clear();
		namedEntries = null;
		if ( storage != null ) {
			storage.dispose();
			storage=null;
		}
	}
}
