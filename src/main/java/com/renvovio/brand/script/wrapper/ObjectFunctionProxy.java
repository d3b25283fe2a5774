/*
 * Implements DirectionListener by calling the named script function with the object and its
 * DirectionState; because the exception is caught and printed, a script error never escapes
 * handleDirection to the code that dispatched it.
 */
package com.renvovio.brand.script.wrapper;

import com.renvovio.brand.slider.DirectionListener;
import com.renvovio.brand.slider.DirectionState;
import com.renvovio.brand.script2.ScriptHost;

public final class ObjectFunctionProxy extends DirectionListener
{
    private ScriptHost host;
    private String functionName;
    
    public ObjectFunctionProxy(ScriptHost host, String functionName)
    {
        this.host = host;
        this.functionName = functionName;
    }
    
    @Override
    public final void handleDirection(Object param1, DirectionState direction)
    {
        try
        {
            host.callFunction(functionName, param1, direction);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
