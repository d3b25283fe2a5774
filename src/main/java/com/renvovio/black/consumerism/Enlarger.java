/*
 * Broadcast receiver that GameRenderer registers for screen-on, screen-off and user-present
 * events. On user-present it resumes the render hooks, but only if the renderer is resumed itself.
 * It also keeps a screenOn flag, only set true on user-present, which GameRenderer.resume checks
 * before resuming the hooks.
 */
package com.renvovio.black.consumerism;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvovio.black.platform.RenderHooks;

public class Enlarger extends BroadcastReceiver
{
	private GameRenderer renderer;
	private boolean screenOn = true;

	public Enlarger(GameRenderer renderer)
	{
		this.renderer = renderer;
	}

	@Override
	public void onReceive(Context _context, Intent _intent)
	{
		String action = _intent.getAction();
		if (Intent.ACTION_USER_PRESENT.equals(action))
		{
			if (renderer.isResumed())
			{
				RenderHooks.resume();
			}
			screenOn = true;
		} else if (Intent.ACTION_SCREEN_OFF.equals(action))
		{
			screenOn = false;
		} else if (Intent.ACTION_SCREEN_ON.equals(action))
		{
			screenOn = false;
		}
	}

	public final boolean isScreenOn()
	{
		return screenOn;
	}

}
