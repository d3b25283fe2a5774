package com.renvovio.CF.brushwork.field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // until com.elvivik.Ergonomics is in the build
public class ReminderServiceTest {

    @Test
    public void receiverStartsTheServiceWhichRecordsTheFirstStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new Duration().onReceive(app, new Intent());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ReminderService.class.getName(), started.getComponent().getClassName());

        long before = System.currentTimeMillis();
        Robolectric.buildService(ReminderService.class, started).create().startCommand(0, 1);
        File record = new File(app.getFilesDir(), "record/notification");
        assertTrue(record.exists());
        try (DataInputStream in = new DataInputStream(new FileInputStream(record))) {
            assertTrue(in.readLong() >= before);
        }
    }
}
