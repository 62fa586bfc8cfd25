/*
 * Checks what the meter screen shows for light readings: the value text, the two needles'
 * rotation, which faceplate is shown, the mode 0 description for each sensor, the effect of
 * preferences read at start, and the toast when there is no light sensor. A needle's angle is read
 * by running its animation to the end and taking the rotation out of the resulting matrix; the
 * faceplate is identified by the drawable resource it was created from.
 */
package com.ralbedex.lightMeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MeterScreenTest extends MeterHarness {

    private int face() {
        // The shadow keeps the resource id a drawable was created from, so faces are compared by
        // id rather than by pixels.
        return shadowOf(activity.findViewById(R.id.Face).getBackground()).getCreatedFromResId();
    }

    private static float angle(View needle) {
        Animation animation = needle.getAnimation();
        Transformation end = new Transformation();
        // A size must be given before getTransformation; it places the pivot, which moves the
        // matrix but not its angle.
        animation.initialize(10, 100, 10, 100);
        animation.setStartTime(0);
        // Reads the transformation long after the start, when the rotation has reached its end
        // angle.
        animation.getTransformation(100000, end);
        float[] m = new float[9];
        end.getMatrix().getValues(m);
        // For a rotation by t, m[0] is cos t and m[3] is sin t, so atan2 gives t in degrees
        // between -180 and 180 whatever the pivot.
        return (float) Math.toDegrees(Math.atan2(m[3], m[0]));
    }

    @Test
    public void readingsTurnTheNeedlesAndSwitchTheFaceplateWithHysteresis() {
        Sensor light = addSensor(Sensor.TYPE_LIGHT);
        start();
        send(light, 40);
        assertEquals("40 lux", text(R.id.value));
        // On the lowest face the needle sits at -46 + lux / 1.1 degrees: 40 lux gives about -9.6.
        assertEquals(-46f + 40 / 1.1f, angle(activity.findViewById(R.id.Strelka)), 0.1f);
        // The second needle has its own scale: 40 / 1.069 - 47.5 is about -10.1 degrees.
        assertEquals(-47.5f + 40 / 1.069f, angle(activity.findViewById(R.id.Strelka1)), 0.1f);
        assertEquals(R.drawable.face, face());
        send(light, 400);
        assertEquals(R.drawable.face10, face());
        send(light, 4000);
        assertEquals("4000 lux", text(R.id.value));
        assertEquals(R.drawable.face100, face());
        // On face100 the divisor is a hundred times larger, so 4000 lux lands at -9.6 degrees,
        // where 40 lux sat on the lowest face.
        assertEquals(-46f + 4000 / 110f, angle(activity.findViewById(R.id.Strelka)), 0.1f);
        send(light, 1050);
        // Coming down, each face holds below where a single threshold would switch: face100 stays
        // at 1050 and yields by 900, face10 stays at 105 and yields at 99.
        assertEquals(R.drawable.face100, face());
        send(light, 900);
        assertEquals(R.drawable.face10, face());
        send(light, 105);
        assertEquals(R.drawable.face10, face());
        send(light, 99);
        assertEquals(R.drawable.face, face());
    }

    @Test
    public void modeZeroDescribesTheLightAndItsColourFromEachSensor() {
        Sensor light = addSensor(Sensor.TYPE_LIGHT);
        Sensor vendorLux = addSensor(65587);
        Sensor rgb = addSensor(65578);
        // All three sensors are added before start so the activity can find them as it starts.
        start();
        send(light, 0);
        // A zero reading shows n/a on both lines, the colour line included.
        assertEquals("   Illumination : n/a\n   Light color : n/a", text(R.id.Display));
        send(light, 700, 4500);
        // 700 lux counts as High, and the event's second value is shown as the colour temperature
        // in kelvin.
        assertEquals("   Illumination : High\n   Light color : 4500K", text(R.id.Display));
        send(vendorLux, 700, 5200);
        // The second sensor's pair replaces the colour line with its own 5200K.
        assertEquals("   Illumination : High\n   Light color : 5200K", text(R.id.Display));
        // Without set_alternative the RGB sensor is not read.
        send(rgb, 0, 1, 1, 1);
        assertEquals("   Illumination : High\n   Light color : 5200K", text(R.id.Display));

        controller.pause().stop();
        setPreference("set_alternative", true);
        // Preferences take effect only through a stop and restart, so the meter is taken through
        // both around the change.
        controller.restart().resume();
        // Equal red, green and blue is the white point of the weighting, about 5000K.
        send(rgb, 0, 1, 1, 1);
        // Only the colour line changes; the illumination line stays as the last lux reading set
        // it.
        assertEquals("   Illumination : High\n   Light color : 5002K", text(R.id.Display));
    }

    @Test
    public void preferencesReadInOnStartScaleCalibrateAndConvertTheReading() {
        Sensor light = addSensor(Sensor.TYPE_LIGHT);
        // Filter 2 selects the x10 range that the multiply view shows below.
        setPreference("set_filter", "2");
        // The sensor reads 500 where the light is 1000 lux: 300 lies half way up the 100 to 500
        // band, so its multiplier is half of 1 and half of 2.
        setPreference("set_cal_1000", "500");
        start();
        send(light, 300);
        assertEquals("x10", text(R.id.multiply));
        // The calibration turns 300 into 300 x 1.5 = 450 lux, and the x10 filter makes that 4500.
        assertEquals("4500 lux", text(R.id.value));

        controller.pause().stop();
        setPreference("set_fc", true);
        setPreference("set_filter", "1");
        controller.restart().resume();
        send(light, 300);
        assertEquals("", text(R.id.multiply));
        // Filter 1 adds no multiplier and leaves the view empty; 450 lux / 10.76 is about 41.8,
        // shown as 42 fc.
        assertEquals("42 fc", text(R.id.value));
    }

    @Test
    public void withoutALightSensorAToastShowsAndTheScreenStays() {
        start();
        // Runs the main looper so all that start queued, the toast included, has run.
        refresh();
        // The toast carries its own view, whose text sits in toast_text.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals("No light sensor", toast.getText().toString());
        assertFalse(activity.isFinishing());
        // The meter keeps running with an empty value view rather than closing.
        assertEquals("", text(R.id.value));
    }
}
