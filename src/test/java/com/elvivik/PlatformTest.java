/*
 * Drives one script session on a launched host and checks what reaches the script, the shadow
 * vibrator and the GameBridge platform queries. The script registers a sensor callback and a click
 * vibration on the title control. The test then feeds a shadow accelerometer event and a tap.
 * CpuInfo's static reading is mocked only inside a try block, so the MHz result depends on the
 * given kHz and not on the machine. The second test builds StorageTest.TestApp under an HK Chinese
 * locale and reads the language and country it reports.
 */
package com.elvivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mockStatic;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;

import com.renvovio.black.consumerism.Application;
import com.renvovio.black.platform.CpuInfo;
import com.renvovio.black.platform.StorageTest;
import com.renvovio.brand.famg.GameBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * The device services that scripts reach: the click vibration a script sets on a control, sensor
 * events to a script callback, and the platform's info (language, platform, the CPU's frequency
 * in MHz).
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformTest {

    @Test
    public void scriptsVibrateSenseAndReadThePlatform() throws Exception {
        Host host = Host.launch();
        GameBridge engine = GameBridge.getInstance();
        // The accelerometer is registered with the shadow SensorManager before any frame runs, so
        // it already exists when the script asks for sensor type 1.
        ShadowSensorManager sensors = shadowOf((SensorManager) host.editing.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        // Runs up to 600 frames until the first form exists; a false result fails the test instead
        // of letting it wait forever.
        assertTrue(host.framesUntil(600, () -> engine.getCurrentForm() != null));

        // onSensor keeps the type and values[1]. The title gets a mouse-down handler together with
        // setClickSound(40), and the 40 comes back below as the vibration length.
        eval(engine, "var sensed = ''; function onSensor(type, values) { sensed = type + ':' + values[1]; }"
                + "game.setSensorEventListener(1, 'onSensor'); function onPress(sender, mouse) {}"
                + "var title = gameForm.getControl('title'); title.addMouseDown('onPress'); title.setClickSound(40);");
        // With values 1, 2.5 and 3 and listener type 1, onSensor stores "1:2.5".
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 1, 2.5f, 3 }).build());
        assertEquals("1:2.5", eval(engine, "sensed"));

        // The title label is at 8,8 240x24 in design units.
        host.tap(100 * engine.getDeviceWidth() / 960, 20 * engine.getDeviceHeight() / 540);
        // The tap scales the design point 100,20 by deviceWidth/960 and deviceHeight/540, which
        // puts it inside the title's 8..248 by 8..32 box. The click then vibrates for the 40 ms
        // read back from the shadow.
        Vibrator vibrator = (Vibrator) host.editing.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(40, shadowOf(vibrator).getMilliseconds());

        assertEquals("en", engine.getLanguage());
        assertEquals("Android", engine.getPlatform());
        // the kHz that sysfs reports (on any machine: the reading is given here) as MHz
        try (MockedStatic<CpuInfo> cpu = mockStatic(CpuInfo.class)) {
            // 2,400,000 kHz divided by 1000 gives the 2400 MHz expected.
            cpu.when(CpuInfo::readMaxFrequency).thenReturn(2_400_000);
            assertEquals(2400, engine.getCpuMaxMhz());
        }
    }

    /** Chinese outside mainland China reads as zh_TW; the country stays the locale's. */
    @Test
    @Config(qualifiers = "zh-rHK")
    public void chineseOutsideChinaIsTraditional() {
        // setup() takes the activity through create, start and resume, so the locale has been read
        // by the time get() returns it.
        Application app = Robolectric.buildActivity(StorageTest.TestApp.class).setup().get();
        assertEquals("zh_TW", app.getLanguage());
        assertEquals("HK", app.getCountry());
    }

    /**
     * Runs the code through the script's global eval and returns the value of its last expression,
     * for example the string "1:2.5" for "sensed".
     */
    private static Object eval(GameBridge engine, String code) throws Exception {
        return engine.getScriptBridge().callFunction("eval", code);
    }
}
