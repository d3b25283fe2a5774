/*
 * Base for ad providers built on BaseProvider, with permissive defaults: canLoad, tryShow and
 * tryShowWithArgs return true without showing anything, the lifecycle hooks do nothing, and
 * onOverlay is final so subclasses cannot change it. The static enabled flag is shared by every
 * provider, passThrough returns its argument unchanged, and closeActivity hands shutdown to
 * Entry.exit.
 */
package com.renvovio.CF.brushwork.deduction;

import com.renvovio.CF.brushwork.BaseProvider;
import com.renvovio.CF.consumerism.Entry;
import com.renvovio.common.callback.ActionHandler;

public abstract class AdProvider extends BaseProvider
{

    /**
     * Static, so a single switch shared by every provider in the process.
     */
    public static boolean enabled = true;

    public static Object passThrough(Object value)
    {
        return value;
    }

    public abstract void initAd(String first, String second, String third, ActionHandler handler, int number, Object data, boolean flag);

    public boolean canLoad()
    {
        return true;
    }

    public void closeActivity(Entry activity)
    {
        activity.exit();
    }

    public void onCreate()
    {
    }

    @Override
    public void onPause()
    {
    }

    @Override
    public void onResume()
    {
    }

    @Override
    public void onDestroy()
    {
    }

    @Override
    public final void onOverlay()
    {
    }

    public boolean tryShowWithArgs(String name, int parm, Object data, ActionHandler handler, Object... args)
    {
        return true;
    }

    public boolean tryShow(String name, int parm, Object data, ActionHandler handler)
    {
        return true;
    }

}
