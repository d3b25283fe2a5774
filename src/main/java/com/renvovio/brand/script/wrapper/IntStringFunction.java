/*
 * Serves as a FileUtil callback by forwarding the int and string arguments of call to the named
 * script function, ignoring its result.
 */
package com.renvovio.brand.script.wrapper;

import com.renvovio.brand.script2.ScriptHost;
import com.renvovio.core.net.FileUtil.Callback;

public final class IntStringFunction extends FunctionBase implements Callback
{
    public IntStringFunction(ScriptHost host, String functionName)
    {
        super(host, functionName);
    }
    
    @Override
    public final void call(int param1, String param2)
    {
        super.invoke(param1, param2);
    }
}
