/*
 * Bridges FloatArrayListener to the script: onFloatArray passes its int and float array unchanged
 * to the named script function, and any script result is dropped.
 */
package com.renvovio.brand.script.wrapper;

import com.renvovio.black.platform.FloatArrayListener;
import com.renvovio.brand.script2.ScriptHost;

public final class FloatArrayFunction extends FunctionBase implements FloatArrayListener
{
    public FloatArrayFunction(ScriptHost host, String functionName)
    {
        super(host, functionName);
    }
    
    @Override
    public final void onFloatArray(int param1, float[] param2)
    {
        super.invoke(param1, param2);
    }
}
