/*
 * Bridges ClickHandler to the script: handle calls the function named by handlerName with the
 * object and ClickSelection exactly as received, and any exception from the script is printed
 * rather than passed back.
 */
package com.renvovio.brand.script.wrapper;

import com.renvovio.brand.script2.ScriptHost;
import com.renvovio.G3H.control.ClickSelection;
import com.renvovio.ui.control.ClickHandler;

public final class TypedObjectProxy extends ClickHandler
{
    private ScriptHost host;
    private String handlerName;
    
    public TypedObjectProxy(ScriptHost host, String handlerName)
    {
        this.host = host;
        this.handlerName = handlerName;
    }
    
    @Override
    public final void handle(Object param1, ClickSelection param2)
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
