/*
 * Runs the base update only on frames where processPending did no simulation work.
 */
package com.renvovio.brand.textdialog;

public class GuardedPanel extends CountedPanel
{
    @Override
    public final void update()
    {
        if(!processPending()) super.update();
    }
}
