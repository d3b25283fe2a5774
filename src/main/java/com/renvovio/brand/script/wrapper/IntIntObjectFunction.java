/*
 * Bridges ActionHandler to a script function taking two ints and an object.
 */
package com.renvovio.brand.script.wrapper;

import com.renvovio.brand.script2.ScriptHost;
import com.renvovio.brand.input.KeyManager;
import com.renvovio.common.callback.ActionHandler;

public final class IntIntObjectFunction extends FunctionBase implements ActionHandler
{
    public IntIntObjectFunction(ScriptHost host, String functionName)
    {
        super(host, functionName);
    }
    
    @Override
    public final void handle(int param1, int param2, Object param3)
    {
        super.invoke(param1, param2, param3);
        // Runs even when the script call failed, because invoke catches its exceptions.
        KeyManager.resetAll();
    }
}
