/*
 * Common base for wrappers that turn a Java callback into a call of one named script function on a
 * ScriptHost.
 */
package com.renvovio.brand.script.wrapper;

import com.renvovio.brand.script2.ScriptHost;
import com.renvovio.core.lifecycle.AdContract;

public abstract class FunctionBase implements AdContract
{
    private ScriptHost host;
    protected String functionName;
    
    public FunctionBase(ScriptHost host, String functionName)
    {
        this.host = host;
        this.functionName = functionName;
    }
    
    public final Object invoke(Object... params)
    {
        Object result = null;
        
        try
        {
            // Failures are printed and swallowed, so callers get null both for a failed call and
            // for a null script result.
            result = host.callFunction(functionName, params);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return result;
    }
    
    public final boolean isNamed(String functionName)
    {
        // Needs a live functionName: after dispose it is null and this throws
        // NullPointerException.
        return this.functionName.equals(functionName);
    }
    
    @Override
    public void dispose()
    {
        // Later invoke calls then hit a null host, but that NullPointerException is caught inside
        // invoke, so they print and return null.
        this.host = null;
        this.functionName = null;
    }
}
