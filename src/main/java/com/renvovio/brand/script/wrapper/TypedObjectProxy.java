package com.renvovio.brand.script.wrapper;

import com.renvovio.brand.script2.ScriptHost;
import com.renvovio.lib.control.ListClickEvent;
import com.renvovio.lib.control.ListClickHandler;

/**
 * Forwards list clicks to the named script function as (param1, param2). Script errors are printed
 * and dropped.
 */
public final class TypedObjectProxy extends ListClickHandler
{
    private ScriptHost host;
    private String handlerName;
    
    public TypedObjectProxy(ScriptHost host, String handlerName)
    {
        this.host = host;
        this.handlerName = handlerName;
    }
    
    @Override
    public final void handle(Object param1, ListClickEvent param2)
    {
        try
        {
            host.callFunction(handlerName, param1, param2);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
