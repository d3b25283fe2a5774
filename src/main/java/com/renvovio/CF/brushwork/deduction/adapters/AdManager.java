/*
 * Coordinates the rewarded-video networks. The constructor builds one adapter per listed class by
 * reflection, initialises each with the activity, listener and properties, then looks up the
 * AdPluginHost plugin. Readiness checks and show requests walk the networks in the order given by
 * the AdPanel's getPreviewUrls when a prompt exists, matching by getName(); without a prompt they
 * use the fixed array order. A slot whose creation or init threw stays null, and every loop skips
 * it. dispose must come last, since it nulls both the array and settings.
 */
package com.renvovio.CF.brushwork.deduction.adapters;

import com.renvovio.CF.brushwork.deduction.adapters.networks.AdMobRewardAdapter;
import com.renvovio.CF.brushwork.deduction.adapters.networks.FacebookRewardedAdapter;
import com.renvovio.CF.brushwork.deduction.adapters.networks.UnityAdsNetwork;
import com.renvovio.CF.brushwork.deduction.adapters.networks.VungleAdapter;
import com.renvovio.CF.brushwork.management.AdPanel;
import com.renvovio.CF.brushwork.management.AdPluginHost;
import com.renvovio.CF.consumerism.Entry;
import com.renvovio.core.lifecycle.AdContract;

import java.util.Properties;

public final class AdManager
        implements AdContract
{
    private AdNetwork[] networks;
    private AdPluginHost settings;

    public AdManager(Entry activity, AdEventListener eventListener, Properties properties)
    {
        // This order is the fallback priority used when no enabled list is configured: Facebook
        // first, Vungle last.
        Class[] networkClasses = { FacebookRewardedAdapter.class, UnityAdsNetwork.class, AdMobRewardAdapter.class, VungleAdapter.class };
        this.networks = new AdNetwork[networkClasses.length];
        for (int i = 0; i < this.networks.length; i++)
            try
            {
                // newInstance needs a public no-argument constructor; any failure here or in init
                // is printed and leaves networks[i] null.
                AdNetwork network = (AdNetwork)networkClasses[i].newInstance();
                network.init(activity, eventListener, properties);
                this.networks[i] = network;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        // Fetched after the networks exist; getEnabledNetworks dereferences it, so this lookup has
        // to yield a plugin.
        this.settings = ((AdPluginHost)activity.getPlugin(AdPluginHost.class));
    }

    /**
     * A null return (no prompt) makes callers use every network in array order, while an empty
     * array means no network qualifies and callers return false.
     */
    private String[] getEnabledNetworks()
    {
        AdPanel prompt = this.settings.getPrompt();
        return prompt != null ? prompt.getPreviewUrls() : null;
    }

    /**
     * A linear search by getName() that returns the first match or null, so callers skip names
     * with no adapter.
     */
    private AdNetwork findNetwork(String name)
    {
        for (int i = 0; i < this.networks.length; i++)
            if ((this.networks[i] != null) && (this.networks[i].getName().equals(name)))
                return this.networks[i];
        return null;
    }

    /**
     * Example: with an enabled list [A, B] and only B loaded, the result is true. A network that
     * is loaded but absent from the list is ignored, because the array scan runs only when the
     * list is null.
     */
    public final boolean hasReadyNetwork()
    {
        boolean found = false;
        String[] names = getEnabledNetworks();
        AdNetwork network;
        if (names != null)
        {
            for (int i = 0; i < names.length; i++)
            {
                network = findNetwork(names[i]);
                if ((network == null) || (!network.isReady()))
                    continue;
                found = true;
                break;
            }
            return found;
        }
        for (int i = 0; i < this.networks.length; i++)
            if ((this.networks[i] != null) && (this.networks[i].isReady()))
                return true;
        return found;
    }

    /**
     * Tries the given names in order and returns true at the first network whose show() accepts;
     * true means an ad was accepted for display, not that it finished. A null array falls back to
     * array order and ignores the enabled list.
     */
    public final boolean showFor(Object... names)
    {
        // No names (a script's call with only a callback name) goes as a call without names does:
        // the first ready network in the configured order.
        if (names != null && names.length == 0)
            return showFirstReady();
        if (names != null)
        {
            for (int i = 0; i < names.length; i++)
            {
                // Each argument is matched by toString(), so non-String values work if their text
                // equals a network name; a null element throws here.
                AdNetwork network = findNetwork(names[i].toString());
                if ((network != null) && (network.show()))
                    return true;
            }
            return false;
        }
        for (int i = 0; i < this.networks.length; i++)
            if ((this.networks[i] != null) && (this.networks[i].show()))
                return true;
        return false;
    }

    /**
     * Uses the same selection as hasReadyNetwork but calls show(), which for the adapters here
     * returns true only when ready. Example: with list [A, B], where A is not loaded and B is,
     * A.show() returns false, then B.show() runs and the result is true.
     */
    public final boolean showFirstReady()
    {
        boolean found = false;
        String[] names = getEnabledNetworks();
        AdNetwork network;
        if (names != null)
        {
            for (int i = 0; i < names.length; i++)
            {
                network = findNetwork(names[i]);
                if ((network != null) && (network.show()))
                {
                    found = true;
                    break;
                }
            }
            return found;
        }
        for (int i = 0; i < this.networks.length; i++)
            if ((this.networks[i] != null) && (this.networks[i].show()))
                return true;
        return found;
    }

    /**
     * Exceptions are not caught, so one network failing to pause stops the remaining ones.
     */
    public final void pauseAll()
    {
        for (int i = 0; i < this.networks.length; i++)
            if (this.networks[i] != null)
                this.networks[i].pause();
    }

    public final void resumeAll()
    {
        for (int i = 0; i < this.networks.length; i++)
            if (this.networks[i] != null)
                this.networks[i].resume();
    }

    /**
     * Each slot is nulled after its dispose; afterwards any other method here would dereference a
     * null array or settings.
     */
    @Override
    public final void dispose()
    {
        this.settings = null;
        if (this.networks != null)
        {
            for (int i = 0; i < this.networks.length; i++)
                if (this.networks[i] != null)
                {
                    this.networks[i].dispose();
                    this.networks[i] = null;
                }
        }
        this.networks = null;
    }
}
