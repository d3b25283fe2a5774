/*
 * Forwards KeyHandler events to a script function named at construction, passing the target object
 * and the Constants value as received; any exception from the script call is caught and printed,
 * never rethrown.
 */
package com.renvovio.brand.script.wrapper;

import com.renvovio.brand.script2.ScriptHost;
import com.renvovio.G3H.control.Constants;
import com.renvovio.engine.control.KeyHandler;

public final class ObjectListenerProxy extends KeyHandler
{
    private ScriptHost host;
    private String listenerName;
    
    public ObjectListenerProxy(ScriptHost host, String listenerName)
    {
        this.host = host;
        this.listenerName = listenerName;
    }
    
    @Override
    public final void handle(Object target, Constants inputdevice)
    {
        try
        {
            host.callFunction(listenerName, target, inputdevice);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
