/*
 * Implements TimerListener so that a finished animation timer calls the named script function with
 * the Timer and its int argument; the script's return value is ignored.
 */
package com.renvovio.brand.script.wrapper;

import com.renvovio.brand.script2.ScriptHost;
import com.renvovio.brand.animation.timer.Timer;
import com.renvovio.brand.animation.timer.TimerListener;

public final class TypedIntFunction extends FunctionBase implements TimerListener
{
    public TypedIntFunction(ScriptHost host, String functionName)
    {
        super(host, functionName);
    }
    
    @Override
    public final void onTimerFinished(Timer param1, int param2)
    {
        super.invoke(param1, param2);
    }
}
