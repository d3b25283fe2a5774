/*
 * Forwards three SceneListener events to script functions, each chosen by its own name field:
 * drawText to intEventName, onShow to noArgEventName and onMessage to stringEventName. The name
 * fields are public and read at each call, so reassigning one redirects later events. Script
 * errors are printed and never reach the caller.
 */
package com.renvovio.brand.script.wrapper;

import com.renvovio.brand.script2.ScriptHost;
import com.renvovio.brand.fean.SceneListener;

public final class MultiEventForwarder extends SceneListener
{
    private ScriptHost host;
    
    public String intEventName;
    public String noArgEventName;
    public String stringEventName;
    
    public MultiEventForwarder(ScriptHost host, String intEvent, String noArgEvent, String stringEvent)
    {
        this.host = host;
        this.intEventName = intEvent;
        this.noArgEventName = noArgEvent;
        this.stringEventName = stringEvent;
    }
    
    @Override
    public final void drawText(int param1, int param2, int width, int height, String speaker)
    {
        try
        {
            // All five drawText arguments go through in their original order.
            host.callFunction(intEventName, param1, param2, width, height, speaker);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    @Override
    public final void onShow()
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
    public final void onMessage(String message)
    {
        try
        {
            host.callFunction(stringEventName, message);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    @Override
    public final void dispose()
    {
        // Afterwards each handler's callFunction on the null host throws inside its try, so the
        // event is printed and dropped.
        host = null;
        intEventName = null;
        noArgEventName = null;
        stringEventName = null;
    }
}
