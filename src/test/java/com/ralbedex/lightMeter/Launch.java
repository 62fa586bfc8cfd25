/*
 * Runs the meter as a console tool rather than a check: it asserts nothing, and after each lux
 * value prints the value view, the multiplier view and the display text, so a reading's effect can
 * be seen by eye.
 */
package com.ralbedex.lightMeter;

import android.hardware.Sensor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric, its host here: mvn -B test -Dtest=Launch -Dlux=40,400,4000
 * sends each lux value as a light sensor event and prints what the screen shows after it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch extends MeterHarness {

    @Test
    public void run() {
        // Added before start so the activity finds it while starting.
        Sensor light = addSensor(Sensor.TYPE_LIGHT);
        start();
        // The property is a comma list; spaces around values are trimmed, and a value that is not
        // a number makes parseFloat throw and ends the run.
        for (String lux : System.getProperty("lux", "40,400,4000").split(",")) {
            // send waits for the activity's timer, which posts its refresh every 100 ms.
            send(light, Float.parseFloat(lux.trim()));
            System.out.println("light " + lux.trim() + " lux -> dial: " + text(R.id.value)
                    + " [" + text(R.id.multiply) + "]\n" + text(R.id.Display));
        }
    }
}
