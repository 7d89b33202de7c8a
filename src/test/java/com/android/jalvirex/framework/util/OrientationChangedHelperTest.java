/*
 * Checks that the orientation helper tells its listeners only when the device turns into a new
 * quarter, with the current auto-rotate setting, and tells them nothing once they are
 * unregistered. Robolectric's sensor manager is given an accelerometer, and tilt pushes readings
 * of gravity along x and y to every sensor listener. The expected record holds two reports:
 * landscape with auto-rotate on, then portrait with it off.
 */
package com.android.jalvirex.framework.util;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.Settings;

import com.android.thinkive.framework.JalvirexInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrientationChangedHelperTest {

    @Test
    public void listenersHearEachNewQuarterOnce() {
        Context app = RuntimeEnvironment.getApplication();
        JalvirexInitializer.getInstance().initialze(app);
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // Auto-rotate is on, so getRotationStatus reads 1 and the first report carries true.
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);

        final List<String> heard = new ArrayList<String>();
        OrientationChangedHelper.OrientationChangedListener listener = new OrientationChangedHelper.OrientationChangedListener() {
            public void onOrientationChanged(boolean isAutoRotate, int currentOrientation) {
                heard.add(isAutoRotate + " " + currentOrientation);
            }
        };
        OrientationChangedHelper helper = OrientationChangedHelper.getInstance();
        helper.registerRotationListener(listener);
        assertEquals(1, helper.getRotationStatus());

        // turned to 270 degrees (landscape), read twice, then upright again
        tilt(sensors, 9.8f, 0.5f);
        tilt(sensors, 9.8f, 0.6f);
        // Turned off before the upright reading, so that report carries false.
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        tilt(sensors, 0.3f, 9.8f);
        helper.unRegisterRotationListener(listener);
        // After unregistering, this landscape reading must reach no listener.
        tilt(sensors, -9.8f, 0.5f);
        assertEquals("[true " + ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE + ", false " + ActivityInfo.SCREEN_ORIENTATION_PORTRAIT + "]", heard.toString());
    }

    private static void tilt(ShadowSensorManager sensors, float x, float y) {
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{x, y, 0f}).build());
    }
}
