/*
 * Touch state holder; dispose resets the state to 0 and drops the active handler.
 */
package com.renvovio.G3H.control;

/**
 * 触摸状态数据，记录当前触摸状态及激活的处理器。
 */
public final class TouchState implements com.renvovio.core.lifecycle.AdContract {

	/**触摸状态*/
	public int									state;
	/**当前激活的触摸处理器*/
	public ActionHandler								activeHandler;


	@Override
	public final void dispose()
	{
		state = 0;
		activeHandler = null;
	}

}
