/*
 * Posts a daily reminder notification. Each start command reads the time of the last reminder from
 * a record file, or seeds it with the current time on first run, then runs a one-shot check on a
 * new thread. A reminder is due only once the current time falls in a later day than the stored
 * one. Mode 0 then shows at once, and mode 1 shows only at the same hour and minute as the stored
 * time.
 */
package com.renvovio.CF.brushwork.field;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Random;

public class ReminderService extends Service implements Runnable {

    /**
     * Read only in run. Any value other than 0 or 1 means no reminder is shown.
     */
    public static int reminderMode = 0;
    public static boolean enabled = true;
    /**
     * Count of notify_content_N strings. When it is 0 or below, onStartCommand skips the whole
     * check.
     */
    public static int variantCount = 1;
    private static final Random random = new Random();
    /** The channel reminders are posted to from API 26 on. */
    static final String CHANNEL_ID = "reminder";

    /**
     * Stored as one 8-byte long in files/record/notification. onStartCommand sets it on the main
     * thread, and the worker thread reads and updates it in run.
     */
    private long lastShown;
    private NotificationManager notificationManager = null;

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            // Notifications on API 26 and later need this channel to exist first, so it is made
            // when the service is created and named by the notify_title string.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(getResources().getIdentifier("notify_title", "string", getPackageName())),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 没有变体文字时，不工作
        if (enabled && variantCount > 0) {
            // 创建时间戳
            try {
                // If reading fails, lastShown keeps its earlier value. That value is 0 in a new
                // service instance, so a reminder becomes due.
                String path = getFilesDir().getPath() + "/record/";
                File file = new File(path + "/notification");
                if (file.exists()) {
                    FileInputStream fis = new FileInputStream(file);
                    DataInputStream dis = new DataInputStream(fis);

                    // 读记录时间戳
                    lastShown = dis.readLong();

                    dis.close();
                    fis.close();
                } else {
                    // Seeding with the current time puts lastShown in today, so the check that
                    // follows finds no new day and the first reminder comes on a later start.
                    lastShown = System.currentTimeMillis();
                    // 创建文件夹
                    saveTimestamp();
                }
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
            // Each start command runs run once on a fresh thread; it checks a single time and does
            // not loop.
            Thread thread = new Thread(this);
            thread.start();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void run() {
        // dayStart cuts both times to whole days since the epoch in UTC, so a reminder is due only
        // after a UTC midnight has passed since lastShown.
        long current = System.currentTimeMillis();
        // 跨天显示
        if (dayStart(current) > dayStart(lastShown)) {
            switch (reminderMode) {
                case 1: {
                    // Hour and minute come from the default time zone. For example, if lastShown
                    // was at 09:30 on an earlier day, only a start at 09:30 shows a reminder.
                    Calendar c = Calendar.getInstance();
                    // 当前时间戳
                    c.setTimeInMillis(current);
                    // 小时
                    int currentB = c.get(Calendar.HOUR_OF_DAY);
                    // 分钟
                    int currentC = c.get(Calendar.MINUTE);
                    // 记录的时间戳
                    c.setTimeInMillis(lastShown);
                    // 小时
                    int lastB = c.get(Calendar.HOUR_OF_DAY);
                    // 分钟
                    int lastC = c.get(Calendar.MINUTE);

                    // 时间相同则显示
                    if (currentB == lastB && currentC == lastC) {
                        lastShown = current;
                        saveTimestamp();
                        showNotification(this);
                    }
                }
                break;
                case 0: {
                    // 每日开启，显示通知
                    lastShown = current;
                    // Saved before showing, so a failed notification still counts as today's
                    // reminder.
                    saveTimestamp();

                    showNotification(this);
                }
                break;
                default:
                    break;
            }
        }
    }

    private void showNotification(Context context) {
        try {
            Notification.Builder builder;
            builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(this, CHANNEL_ID) : new Notification.Builder(this);

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // Tapping the notification opens com.elvivik.Editing. If the class lookup fails, the
            // catch is reached and nothing is shown.
            intent.setClass(this, Class.forName("com.elvivik.Editing"));
            intent.putExtras(bundle);
            // 通知栏点击事件
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // 本地化内容
            Resources resources = getBaseContext().getResources();
            String packageName = getBaseContext().getPackageName();
            String title = resources.getString(resources.getIdentifier("notify_title", "string", packageName));
            // With variantCount 3, a draw of 7 gives 7 % 3 = 1, so notify_content_1 is used.
            int variant = Math.abs(random.nextInt()) % variantCount;
            // If that string is missing, getIdentifier returns 0 and getString throws, and the
            // catch posts nothing.
            String content = resources.getString(resources.getIdentifier("notify_content_" + variant, "string", packageName));

            builder.setContentTitle(title);
            builder.setContentText(content);
            builder.setSmallIcon(resources.getIdentifier("ic_launcher", "drawable", packageName));
            builder.setContentIntent(pendingIntent);

            // 构建
            Notification notification = builder.build();
            // 使用后清除
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // 显示通知
            notificationManager.notify(77, notification);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Integer division drops the time of day: 90,000,000 becomes 1 × 86,400,000 = 86,400,000.
     */
    private static long dayStart(long timestamp) {
        return timestamp / 86400000L * 86400000L;
    }

    private void saveTimestamp() {
        try {
            String path = getFilesDir().getPath() + "/record/";
            File fileRecord = new File(path);
            if (!fileRecord.exists()) {
                fileRecord.mkdir();
            }
            File file = new File(path + "notification");
            if (!file.exists()) {
                file.createNewFile();
            }
            // Opening the stream truncates the file, so after a write it holds just the latest
            // timestamp.
            FileOutputStream fos = new FileOutputStream(file);
            DataOutputStream dos = new DataOutputStream(fos);

            // 写记录时间戳
            dos.writeLong(lastShown);

            dos.close();
            fos.close();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }
}
