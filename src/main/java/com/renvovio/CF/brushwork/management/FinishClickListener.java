/*
 * View click handler that finishes the Eclecticism activity it was built with.
 */
package com.renvovio.CF.brushwork.management;

import android.view.View;

//点击后关闭页面
final class FinishClickListener implements View.OnClickListener {
    final Eclecticism activity;

    FinishClickListener(Eclecticism activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
