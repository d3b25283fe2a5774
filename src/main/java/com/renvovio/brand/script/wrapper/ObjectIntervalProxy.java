/*
 * Passes each ActionCallback invocation to the script as a call of callbackName with the target
 * and Token; callbackName is public, so it can be swapped between calls, and script errors are
 * printed.
 */
package com.renvovio.brand.script.wrapper;

import com.renvovio.brand.script2.ScriptHost;
import com.renvovio.G3H.control.ActionCallback;
import com.renvovio.G3H.control.Token;

public final class ObjectIntervalProxy extends ActionCallback
{
    private ScriptHost host;
    public String callbackName;
    
    public ObjectIntervalProxy(ScriptHost host, String callbackName)
    {
        this.host = host;
        this.callbackName = callbackName;
    }
    
    @Override
    public final void handle(Object target, Token token)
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
