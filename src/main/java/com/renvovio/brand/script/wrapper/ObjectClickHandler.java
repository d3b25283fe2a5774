/*
 * Turns click events from GanEventHandler into calls of one named script function, passing the
 * target and ClickToken in order; exceptions from the script call are printed and the handler
 * returns normally.
 */
package com.renvovio.brand.script.wrapper;

import com.renvovio.brand.script2.ScriptHost;
import com.renvovio.G3H.control.GanEventHandler;
import com.renvovio.G3H.control.ClickToken;

public final class ObjectClickHandler extends GanEventHandler
{
    private ScriptHost host;
    private String callbackName;
    
    public ObjectClickHandler(ScriptHost host, String callbackName)
    {
        this.host = host;
        this.callbackName = callbackName;
    }
    
    @Override
    public final void handle(Object target, ClickToken token)
    {
        try
        {
            host.callFunction(callbackName, target, token);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
