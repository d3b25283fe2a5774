/*
 * Forwards three TweenTarget callbacks to script functions chosen by separate public name fields:
 * setProgress to intEventName, applyTo to intArgEventName and onStart to noArgEventName. Each call
 * reads its field at that moment, so assigning a new name redirects later callbacks. Exceptions
 * from the script are printed and swallowed.
 */
package com.renvovio.brand.script.wrapper;

import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script2.ScriptHost;
import com.renvovio.brand.fean.TweenTarget;

public final class SingleEventForwarder extends TweenTarget
{
    private ScriptHost host;
    
    public String intEventName;
    public String intArgEventName;
    public String noArgEventName;
    
    public SingleEventForwarder(ScriptHost host, String intEvent, String intArgEvent, String noArgEvent)
    {
        this.host = host;
        this.intEventName = intEvent;
        this.intArgEventName = intArgEvent;
        this.noArgEventName = noArgEvent;
    }
    
    @Override
    public final void setProgress(int percentage)
    {
        try
        {
            host.callFunction(intEventName, percentage);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    @Override
    public final void applyTo(int percentage, SpriteActor animation)
    {
        try
        {
            // The SpriteActor is passed after the percentage, in the same order as the Java
            // arguments.
            host.callFunction(intArgEventName, percentage, animation);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    @Override
    public final void onStart()
    {
        try
        {
            host.callFunction(noArgEventName);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    @Override
    public final void dispose()
    {
        // After this, each callback's call on the null host throws inside its own try and is only
        // printed.
        host = null;
        intEventName = null;
        intArgEventName = null;
        noArgEventName = null;
    }
}
