/*
 * Lets a script function act as a Condition, so trigger code can ask the script whether a
 * condition holds.
 */
package com.renvovio.brand.script.wrapper;

import com.renvovio.brand.ui.trigger.Condition;
import com.renvovio.brand.script2.ScriptHost;

public final class BooleanVarargsFunction extends FunctionBase implements Condition
{
    public BooleanVarargsFunction(ScriptHost host, String functionName)
    {
        super(host, functionName);
    }
    
    @Override
    public final boolean evaluate(Object... params)
    {
        // The script result is unboxed to boolean, so a null result throws NullPointerException
        // here; invoke returns null whenever the script call throws.
        return (boolean)super.invoke(params);
    }
}
