/*
 * Positive-button handler for the exit prompt. It dismisses the dialog and reports keys[30]
 * through the panel's context before calling disposeAll on that context.
 */
package com.renvovio.CF.brushwork.management;

import android.content.DialogInterface;

import com.renvovio.CF.AdsConfigKeys;
import com.renvovio.CF.consumerism.EventBridge;

final class DismissClickListener implements DialogInterface.OnClickListener
{
	final AdPanel owner;

    DismissClickListener(final AdPanel li) {
        super();
        this.owner = li;
    }

    @Override
    public final void onClick(final DialogInterface arg0, final int arg1)
    {
        arg0.dismiss();
        AdPanel li = this.owner;
        li.context.onEvent(AdsConfigKeys.keys[30], EventBridge.EMPTY_ARGS);
        li.context.disposeAll();
    }
}
