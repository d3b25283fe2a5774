/*
 * Frame-counted change from start to end, with a per-frame step and an optional completion
 * callback; dispose resets the count and drops the callback.
 */
package com.renvovio.G3H.control;

/**
 * 延迟动画状态数据，记录起始值、结束值、步进量等信息。
 */
public final class DelayState implements com.renvovio.core.lifecycle.AdContract {

	/**类型*/
	public byte																type;
	/**起始值*/
	public float													start;
	/**结束值*/
	public int																end;
	/**每帧步进量*/
	public float													step;
	/**总时长（帧数）*/
	public int																duration;
	/**已经历的帧数*/
	public int																count		= 0;
	/**是否重复*/
	public boolean														repeat;
	/**完成后的回调*/
	public ActionCallback								callback;


	public DelayState( final byte type, final int start, final int end, final int time, final boolean repeat, final ActionCallback callback )
	{
		this.type = type;
		this.duration = time;
		this.start = start;
		this.end = end;
		this.callback = callback;
		this.repeat = repeat;
		// The cast keeps fractions: start 0, end 10, time 4 gives step 2.5; time 0 yields an
		// infinite or NaN step.
		this.step = (float)( end - start ) / time;
	}


	@Override
	public final void dispose()
	{
		this.count = 0;
		this.callback = null;
	}


}
