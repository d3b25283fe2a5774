/*
 * Checks a broadcast receiver and ReminderService on Robolectric through the timestamp kept as a
 * long in files/record/notification. The first test follows onReceive to the started-service
 * intent, runs that service and finds a timestamp no earlier than the start. The second writes a
 * timestamp one day old, starts the service and waits for notification id 77 on
 * ReminderService.CHANNEL_ID; a second start after cancelAll posts nothing. The notification can
 * appear after startCommand returns, so the tests poll or sleep instead of asserting at once.
 */
package com.renvovio.CF.brushwork.field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReminderServiceTest {

    @Test
    public void receiverStartsTheServiceWhichRecordsTheFirstStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new Duration().onReceive(app, new Intent());
        // The shadow queues the start intent instead of running the service, so it can be checked
        // and then passed on.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ReminderService.class.getName(), started.getComponent().getClassName());

        // Taken before the service starts, so a timestamp written during startCommand must be at
        // least this value.
        long before = System.currentTimeMillis();
        // The intent the receiver sent is given to the service; flags 0 and startId 1.
        Robolectric.buildService(ReminderService.class, started).create().startCommand(0, 1);
        File record = new File(app.getFilesDir(), "record/notification");
        assertTrue(record.exists());
        try (DataInputStream in = new DataInputStream(new FileInputStream(record))) {
            assertTrue(in.readLong() >= before);
        }
    }

    @Test
    public void onTheNextDayTheReminderIsShownOnceOnItsChannel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File record = new File(app.getFilesDir(), "record/notification");
        // The stream below creates only the file, so its directory has to exist first.
        record.getParentFile().mkdirs();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(record))) {
            // 86,400,000 ms is 24 hours, so the stored time lies exactly one day before now.
            out.writeLong(System.currentTimeMillis() - 86400000L);
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Robolectric.buildService(ReminderService.class, new Intent()).create().startCommand(0, 1);
        // The post may come from another thread after startCommand returns, hence the poll.
        Notification shown = waitForNotification(manager);
        assertNotNull("no reminder shown", shown);
        assertEquals(ReminderService.CHANNEL_ID, shown.getChannelId());
        assertNotNull(manager.getNotificationChannel(ReminderService.CHANNEL_ID));
        assertEquals("Come back and play today!", shadowOf(shown).getContentText().toString());
        assertNotNull(shown.contentIntent);

        // the same day again: nothing new
        manager.cancelAll();
        Robolectric.buildService(ReminderService.class, new Intent()).create().startCommand(0, 2);
        // With no notification expected there is nothing to poll for; the fixed sleep gives a late
        // post time to land before the check.
        Thread.sleep(300);
        assertNull(shadowOf(manager).getNotification(77));
    }

    private static Notification waitForNotification(NotificationManager manager) throws InterruptedException {
        // Up to 100 checks 20 ms apart, about two seconds, returning null if id 77 never appears.
        for (int i = 0; i < 100; i++) {
            Notification n = shadowOf(manager).getNotification(77);
            if (n != null) {
                return n;
            }
            Thread.sleep(20);
        }
        return null;
    }
}
