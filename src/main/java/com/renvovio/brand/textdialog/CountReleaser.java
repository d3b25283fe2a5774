/*
 * Trigger callback that lowers its counted panel's remaining count by one each time it fires.
 */
package com.renvovio.brand.textdialog;

import com.renvovio.brand.Mlql.script.ScriptTrigger;

final class CountReleaser implements ScriptTrigger.Callback
{
    final CountedPanel owner; CountReleaser(CountedPanel panel){owner=panel;}

    @Override
    public final void invoke()
    {
        owner.remaining--;
    }
}
