/*
 * Handler callback for two message codes. Code 0 passes the message object's string, which must be
 * non-null, to the static hook AdPluginHost.access$2600. Code 1 shows the exit prompt when the
 * host has a panel.
 */
package com.renvovio.CF.brushwork.management;

import android.os.Handler;
import android.os.Message;

final class MessageCallback implements Handler.Callback{
	final AdPluginHost owner;

    MessageCallback(final AdPluginHost host) {
        super();
        owner = host;
    }

    @Override
    public final boolean handleMessage(final Message msg)
    {
        switch(msg.what){
            case 0x0:
                AdPluginHost.access$2600(owner, msg.obj.toString());
                break;
            case 0x1:
                final AdPanel li = owner.getPrompt();
                if (li != null){
                    li.showPromptDialog();
                }
                break;
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }
}
