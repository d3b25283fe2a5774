/*
 * Installs a new AdPanel built from the callback value as the host's activePrompt when code is 1;
 * other codes are ignored.
 */
package com.renvovio.CF.brushwork.management;

import com.renvovio.core.net.FileUtil;

//会话监听事件
final class SessionCallback implements FileUtil.Callback {
    final AdPluginHost host;

    SessionCallback(AdPluginHost host) {
        this.host = host;
    }

    @Override
    public final void call(int code, String value) {
        if (code == 1) {
            // The new panel then takes priority over the default prompt in getPrompt.
            this.host.activePrompt = new AdPanel(this.host, this.host.activity, value);
        }
    }
}
