/*
 * Adapts an ArgHandler to the script: handle passes the target and DirectionEvent to the function
 * named by callbackName, which is public and read per call, and prints any exception instead of
 * throwing.
 */
package com.renvovio.brand.script.wrapper;

import com.renvovio.brand.slider.ArgHandler;
import com.renvovio.brand.slider.DirectionEvent;
import com.renvovio.brand.script2.ScriptHost;

public final class ObjectCallbackProxy extends ArgHandler
{
    private ScriptHost host;
    public String callbackName;
    
    public ObjectCallbackProxy(ScriptHost host, String callbackName)
    {
        this.host = host;
        this.callbackName = callbackName;
    }
    
    @Override
    public final void handle(Object target, DirectionEvent event)
    {
        try
        {
            host.callFunction(callbackName, target, event);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
