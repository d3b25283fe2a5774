/*
 * On a click, reads the intent extra keys[21] and passes it to Eclecticism.openLink;
 * getStringExtra gives null when that extra is absent.
 */
package com.renvovio.CF.brushwork.management;

import android.view.View;

import com.renvovio.CF.AdsConfigKeys;

//读取Intent附加数据并交给Eclecticism处理的点击监听器
final class LaunchClickListener implements View.OnClickListener {

    final Eclecticism activity;

    LaunchClickListener(Eclecticism activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        String url = activity.getIntent().getStringExtra(AdsConfigKeys.keys[21]);
        Eclecticism.openLink(activity, url);
    }
}
