/*
 * The TestApp activity is set up by Robolectric; an accelerometer is then added to the shadow
 * sensor manager and forwarding is asked for with a listener that records each event's values.
 * Events are sent straight to the registered listeners, before and after pause and resume, and the
 * record count shows which got through.
 */
package com.renvovio.black.platform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * Sensor events reach the listener given to Application.forwardEvent, only while the activity
 * is not paused.
 */
@RunWith(RobolectricTestRunner.class)
public class SensorTest {
   @Test
   public void eventsAreForwardedUntilPause(){
      ActivityController<StorageTest.TestApp> controller = Robolectric.buildActivity(StorageTest.TestApp.class).setup();
      StorageTest.TestApp app = controller.get();
      ShadowSensorManager sensors = shadowOf((SensorManager)app.getSystemService(Context.SENSOR_SERVICE));
      Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
      // The sensor is added before forwardEvent is called.
      sensors.addSensor(accelerometer);
      List<float[]> received = new ArrayList<>();
      app.forwardEvent(Sensor.TYPE_ACCELEROMETER, ( key, values ) -> {
         // The listener gets the sensor type as its key.
         assertEquals(Sensor.TYPE_ACCELEROMETER, key);
         received.add(values);
      });

      sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{ 1, 2, 3 }).build());
      assertEquals(1, received.size());
      assertArrayEquals(new float[]{ 1, 2, 3 }, received.get(0), 0);

      controller.pause();
      // While paused the event is dropped and the count stays at 1.
      sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{ 4, 5, 6 }).build());
      assertEquals(1, received.size());
      controller.resume();
      // After resume forwarding starts again, and the new values arrive as the second entry.
      sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{ 7, 8, 9 }).build());
      assertEquals(2, received.size());
      assertArrayEquals(new float[]{ 7, 8, 9 }, received.get(1), 0);
   }
}
