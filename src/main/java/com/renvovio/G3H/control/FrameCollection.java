/*
 * Handler base that casts the second argument to FrameEntry and passes it to trigger, while
 * keeping a list of flagged frame entries that addFrame builds.
 */
package com.renvovio.G3H.control;

import java.util.ArrayList;
import java.util.List;

/**
 * 帧集合事件处理器抽象基类，收集带标志位的帧条目，事件参数为 {@link FrameEntry}。
 */
public abstract class FrameCollection implements com.renvovio.ui.core.Handler, com.renvovio.core.lifecycle.AdContract {

	public List<FrameEntry>	frames = new ArrayList<FrameEntry>(1);


	@Override
	public final void handle(Object... args) {
		FrameEntry e = (FrameEntry) args[1];
		trigger(args[0], e);
	}


	public abstract void trigger(Object sender, FrameEntry frame);


	public final void addFrame(final com.renvovio.brand.animation.sprite.Frame action, final short flag)
	{
		// Linear scan; an existing entry that matches the action and flag stops the add.
		for( final FrameEntry i : frames )
		{
			if( i.matches(action, flag) )
			{
				return;
			}
		}

		final FrameEntry fe = new FrameEntry();
		fe.setFrameFlag(flag);
		fe.setFrameFlagCheckedAction(action);
		frames.add(fe);
	}


	@Override
	public final void dispose()
	{
		if( this.frames != null )
		{
			this.frames.clear();
			// Nulling the list makes a second dispose a no-op.
			this.frames = null;
		}
	}


}
