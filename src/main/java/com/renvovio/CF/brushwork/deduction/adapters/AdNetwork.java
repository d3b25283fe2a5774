package com.renvovio.CF.brushwork.deduction.adapters;

import com.renvovio.CF.consumerism.Entry;
import com.renvovio.core.lifecycle.AdContract;

import java.util.Properties;

/**
 * Base for a single ad network. Subclasses load their own ads and report through listener, which
 * is null after dispose().
 */
public abstract class AdNetwork
        implements AdContract
{
    public Entry activity;
    public AdEventListener listener;
    /**
     * Counter that subclasses use to cap load retries.
     */
    protected int failCount = 0;

    @Override
    public void dispose()
    {
        this.activity = null;
        this.listener = null;
    }

    public void init(Entry activity, AdEventListener eventListener, Properties properties)
    {
        this.activity = activity;
        this.listener = eventListener;
    }

    public abstract boolean isReady();

    /**
     * Called when the network has shown its ad; nothing to do by default.
     */
    public void onAdShown()
    {
    }

    public abstract void pause();

    public abstract void resume();

    public abstract boolean show();

    public abstract String getName();

}
