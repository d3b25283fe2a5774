/*
 * Adapts LinkCallback to the script by passing call's single object to the named script function;
 * any result is discarded and errors are printed by invoke.
 */
package com.renvovio.brand.script.wrapper;

import com.renvovio.brand.script2.ScriptHost;
import com.renvovio.common.callback.LinkCallback;

public final class SingleObjectFunction extends FunctionBase implements LinkCallback
{
    public SingleObjectFunction(ScriptHost host, String functionName)
    {
        super(host, functionName);
    }

    @Override
    public final void call(Object obj)
    {
        super.invoke(obj);
    }
}
