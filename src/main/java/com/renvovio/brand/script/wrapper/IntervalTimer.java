/*
 * Runnable that calls a script function every intervalTicks + 1 runs, passing the timer itself as
 * the only argument.
 */
package com.renvovio.brand.script.wrapper;

import com.renvovio.brand.script2.ScriptHost;

public final class IntervalTimer extends FunctionBase implements Runnable
{
    /**
     * Shared by every instance; each firing overwrites slot 0 just before the call.
     */
    private static final Object[] callArgs = new Object[1];
    
    public boolean paused = false;
    public boolean cancelled = false;
    
    private int tickCount = 0;
    private int intervalTicks = 0;
    
    public IntervalTimer(ScriptHost host, String functionName)
    {
        super(host, functionName);
    }
    
    @Override
    public final void run()
    {
        // While paused the counter freezes, so resuming continues the count where it stopped.
        if (!paused)
        {
            // For example, with intervals set to 2 the runs go 0 to 1, 1 to 2, then fire and
            // reset, so every third run fires; with 0 every run fires.
            if (tickCount == intervalTicks)
            {
                tickCount = 0;
                callArgs[0] = this;
                
                super.invoke(callArgs);
            }
            else
            {
                tickCount++;
            }
        }
    }
    
    public final int getIntervals()
    {
        return intervalTicks;
    }
    
    public final void setIntervals(int intervals)
    {
        this.intervalTicks = intervals;
    }
    
    @Override
    public final void dispose()
    {   
        super.dispose();
        tickCount = 0;
        intervalTicks = 0;
        paused = false;
    }
}
