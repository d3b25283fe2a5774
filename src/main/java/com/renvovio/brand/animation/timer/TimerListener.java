/*
 * Callback a Timer invokes through fireListener once its countdown reaches zero, with the seconds
 * elapsed since its start.
 */
package com.renvovio.brand.animation.timer;

public interface TimerListener {

	public void onTimerFinished (Timer timer, int seconds);	
}
