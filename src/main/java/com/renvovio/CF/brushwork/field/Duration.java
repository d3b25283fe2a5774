/*
 * Broadcast receiver that starts ReminderService for any intent it receives; the service then
 * decides whether a reminder is due. A failure to start it is printed.
 */
package com.renvovio.CF.brushwork.field;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Duration extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // 唤醒服务
            Intent service = new Intent();
            service.setClass(context, ReminderService.class);
            context.startService(service);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }
}
