/*
 * Movement from a start point to an end point over a frame count, with per-axis float steps and a
 * completion callback; dispose resets elapsed and clears the callback.
 */
package com.renvovio.G3H.control;

/**
 * 缓动动画状态数据，记录缓动移动的起始值、结束值、步进量等信息。
 */
public final class TweenState implements com.renvovio.core.lifecycle.AdContract {

	/**起始X坐标*/
	public float														startX;
	/**起始Y坐标*/
	public float														startY;
	/**结束X坐标*/
	public int															endX;
	/**结束Y坐标*/
	public int															endY;
	/**每帧移动的X步进量*/
	public float														stepX;
	/**每帧移动的Y步进量*/
	public float														stepY;
	/** 总动画时间（帧数） */
    public int                                                          duration;
    /** 已经历的时间(帧数) */
    public int                                                          elapsed=0;
	/**移动完成后的回调事件*/
	public ActionCallback									callback;


	public TweenState( final int startX, final int startY, final int endX, final int endY, final int time, final ActionCallback callback )
	{
		this.duration = time;
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.endY = endY;
		this.callback = callback;
		// Float division keeps fractions: start 0, end 5 over 2 frames gives 2.5 per frame; a time
		// of 0 gives infinite or NaN steps.
		this.stepX = (float)( endX - startX ) / time;
		this.stepY = (float)( endY - startY ) / time;
	}


	@Override
	public final void dispose()
	{
		this.elapsed = 0;
		this.callback = null;
	}


}
