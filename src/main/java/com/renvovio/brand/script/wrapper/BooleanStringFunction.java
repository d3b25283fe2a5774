/*
 * Adapts a ResultCallback to the script: each onResult forwards its boolean and string to the
 * script function named at construction and discards the result.
 */
package com.renvovio.brand.script.wrapper;

import com.renvovio.black.platform.ResultCallback;
import com.renvovio.brand.script2.ScriptHost;

public final class BooleanStringFunction extends FunctionBase implements ResultCallback
{
    public BooleanStringFunction(ScriptHost host, String functionName)
    {
        super(host, functionName);
    }
    
    @Override
    public final void onResult(boolean param1, String param2)
    {
        super.invoke(param1, param2);
    }
}
