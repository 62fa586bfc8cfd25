package com.ralbedex.lightMeter;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * Starts the app in Robolectric, its host here: mvn -B test -Dtest=Launch -Dlux=40,400,4000
 * sends each lux value as a light sensor event and prints what the screen shows after it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void run() throws InterruptedException {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(sensors).addSensor(light);
        lightMeter activity = Robolectric.buildActivity(lightMeter.class).create().start().resume().visible().get();
        for (String lux : System.getProperty("lux", "40,400,4000").split(",")) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(light).setValues(new float[]{Float.parseFloat(lux.trim())}).build());
            // The activity's timer posts its refresh to the main looper every 100 ms.
            Thread.sleep(250);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("light " + lux.trim() + " lux -> dial: " + text(activity, R.id.value)
                    + " [" + text(activity, R.id.multiply) + "]\n" + text(activity, R.id.Display));
        }
    }

    private static String text(lightMeter activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
