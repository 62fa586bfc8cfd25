/*
 * Checks the display modes that taps on the Display view step through, and the pause button. Modes
 * 1 to 3 each work out one of speed, aperture and ISO from the reading and the other two settings,
 * with defaults of f/2.8, 1/15s and ISO 100; mode 4 clears the text and draws
 * lightMeter.graphPoints. Each tap is followed by a refresh, since the text is only rewritten when
 * the timer next posts. Pause stops both the value view and the graph from taking new readings
 * until pressed again.
 */
package com.ralbedex.lightMeter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModesTest extends MeterHarness {

    @Test
    public void tapsOnTheDisplayShowSpeedApertureAndIsoFromTheSettings() {
        Sensor light = addSensor(Sensor.TYPE_LIGHT);
        start();
        View display = activity.findViewById(R.id.Display);
        send(light, 1000);
        display.performClick();
        // The tap only changes the mode; the text is rewritten on the timer's next refresh.
        refresh();
        assertEquals("   Lens : f/2.8  Iso : 100\n   Speed : 1/60s", text(R.id.Display));
        display.performClick();
        refresh();
        assertEquals("   Spd : 1/15s  Iso : 100\n   Lens : f/5.6", text(R.id.Display));
        display.performClick();
        refresh();
        assertEquals("   Lns : f/2.8  Spd : 1/15s\n   Iso : 50", text(R.id.Display));

        controller.pause().stop();
        setPreference("set_aperture", "6");
        // The preferences hold list positions as strings: aperture 6 shows as f/8.
        controller.restart().resume();
        refresh();
        // The smaller aperture raises the ISO needed for the same reading, from 50 to 250.
        assertEquals("   Lns : f/8  Spd : 1/15s\n   Iso : 250", text(R.id.Display));

        controller.pause().stop();
        setPreference("set_aperture", "9");
        // Aperture 9 is f/22 and speed 19 is 1/8000s, the last entry of the speed list.
        setPreference("set_speed", "19");
        controller.restart().resume();
        refresh();
        assertEquals("   Lns : f/22  Spd : 1/8000s\n   Iso : 6400", text(R.id.Display));
    }

    @Test
    public void theFifthModeDrawsTheGraphOfTheReadings() {
        Sensor light = addSensor(Sensor.TYPE_LIGHT);
        start();
        View display = activity.findViewById(R.id.Display);
        // GraphView sized the buffer while the activity started, four floats per pixel of width.
        assertEquals(display.getWidth() * 4, lightMeter.graphPoints.length);
        // Four taps from mode 0 reach mode 4, the graph.
        for (int i = 0; i < 4; i++) display.performClick();
        send(light, 20);
        send(light, 80);
        // No text in mode 4 is what lets GraphView draw.
        assertEquals("", text(R.id.Display));
        float[] points = lightMeter.graphPoints;
        int division = (int) (points.length / 115f);
        // points[0] is the start x of the newest segment, which sits on the y axis.
        assertEquals(division, points[0], 0);
        boolean rise = false;
        // Segments run from the newer point on the left to the older on the right, and screen y
        // grows downward, so y1 < y3 means the newer reading is higher, 80 above 20; x >= 0 skips
        // the empty slots at -100.
        for (int i = 0; i < points.length; i += 4) rise |= points[i] >= 0 && points[i + 1] < points[i + 3];
        assertTrue("the step from 20 to 80 lux rises on the trace", rise);
        assertTrue("the older segment moved right", points[4] > division);

        List<Paint> paints = new ArrayList<>();
        // This canvas records the paint of each line call instead of drawing.
        display.draw(new Canvas(Bitmap.createBitmap(display.getWidth(), display.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                paints.add(paint);
            }

            @Override
            public void drawLines(float[] pts, Paint paint) {
                // The graph is drawn straight from the buffer, with its coordinates unchanged.
                assertArrayEquals(points, pts, 0);
                paints.add(paint);
            }
        });
        // All three paints set in onSizeChanged must be used: grid, axes and trace.
        assertTrue(paints.containsAll(List.of(lightMeter.gridPaint, lightMeter.axisPaint, lightMeter.graphPaint)));
    }

    @Test
    public void pauseFreezesTheReadingsAndTheGraph() {
        Sensor light = addSensor(Sensor.TYPE_LIGHT);
        start();
        View pause = activity.findViewById(R.id.pause);
        View display = activity.findViewById(R.id.Display);
        // Pause is tested in graph mode so the buffer can be compared as well.
        for (int i = 0; i < 4; i++) display.performClick();
        send(light, 50);
        pause.performClick();
        // While paused the button shows the play image.
        assertEquals(R.drawable.button_play, shadowOf(pause.getBackground()).getCreatedFromResId());
        // A copy, since the meter writes into the very array the field holds.
        float[] before = lightMeter.graphPoints.clone();
        send(light, 500);
        assertEquals("50 lux", text(R.id.value));
        // Neither the value view nor the graph took the 500 reading.
        assertArrayEquals(before, lightMeter.graphPoints, 0);

        pause.performClick();
        assertEquals(R.drawable.button_pause, shadowOf(pause.getBackground()).getCreatedFromResId());
        send(light, 500);
        // The first reading after resuming shows again.
        assertEquals("500 lux", text(R.id.value));
    }
}
