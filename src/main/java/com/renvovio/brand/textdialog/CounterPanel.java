/*
 * Holds the panel for the number of updates given to setCount, only activating objects meanwhile,
 * then runs the base update on each frame after that.
 */
package com.renvovio.brand.textdialog;

public class CounterPanel extends BasePanel
{
    private int count;
    public final void setCount(int ticks)
    {
        count = ticks;
    }

    @Override
    public final void update()
    {
        if(count>0)
        {
            count--;
            host.activateObjects();
        }
        else
            super.update();
    }
}
