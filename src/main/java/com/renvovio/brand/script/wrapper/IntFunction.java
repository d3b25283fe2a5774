/*
 * Forwards GroupListener.onComplete's int argument to the named script function; any return value
 * or script failure is absorbed by invoke.
 */
package com.renvovio.brand.script.wrapper;

import com.renvovio.brand.ui.trigger.GroupListener;
import com.renvovio.brand.script2.ScriptHost;

public final class IntFunction extends FunctionBase implements GroupListener
{
    public IntFunction(ScriptHost host, String functionName)
    {
        super(host, functionName);
    }
    
    @Override
    public final void onComplete(int param1)
    {
        super.invoke(param1);
    }
}
