/*
 * Runnable that shows or hides the host's container from its visible flag, doing nothing while the
 * container is null; the flag is read when the task runs, not when it is built.
 */
package com.renvovio.CF.brushwork.management;

import android.view.View;

final class VisibilityUpdater implements Runnable
{
	final AdPluginHost owner;

    VisibilityUpdater(final AdPluginHost host) {
        super();
        this.owner = host;
    }

    @Override
    public final void run()
    {
        if ( owner.container != null ) {
            owner.container.setVisibility( this.owner.visible ? View.VISIBLE : View.GONE);
        }
    }
}
