/*
 * Runnable that calls the static hook AdPluginHost.access$2400 on its owner, then posts a form to
 * the ad API holding the host app's package name under the first config key. The response goes to
 * the owner's sessionListener.
 */
package com.renvovio.CF.brushwork.management;

import com.renvovio.CF.AdsConfigKeys;
import com.renvovio.CF.consumerism.Entry;
import com.renvovio.core.net.FileUtil;

import java.util.HashMap;

final class AdFetchTask implements Runnable
{
	final AdPluginHost owner;
	final Entry context;

    AdFetchTask(final AdPluginHost host, final Entry bux) {
        super();
        this.owner = host;
		this.context = bux;
    }

    @Override
    public final void run(){
        AdPluginHost.access$2400(this.owner);
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put(AdsConfigKeys.keys[0], this.context.getPackageName());
        FileUtil.postForm("http://www.vendor.example/api/ad.php", params, this.owner.sessionListener);
    }
}
