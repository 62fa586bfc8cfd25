/*
 * Base for the Robolectric tests: it owns the sensor manager, the activity controller and the
 * started activity, which the tests share through these fields. Sensors and preferences must be
 * set before start, since the meter reads them while starting; after start, send pushes a reading
 * and refresh lets real time pass so the activity's own timer posts, then runs the main looper by
 * hand. stopTimer destroys any meter still alive after each test.
 */
package com.ralbedex.lightMeter;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.function.BooleanSupplier;

/**
 * Does the host's part for the start and the tests: the sensors, the start of lightMeter,
 * readings sent in and the activity's own timer given time to post its refresh.
 */
abstract class MeterHarness {

    /**
     * The application's sensor manager; sensors added through its shadow are the ones the started
     * activity finds.
     */
    final SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    /**
     * Set by start and replaced by each later call; tests drive pause, stop, restart and destroy
     * through it.
     */
    ActivityController<lightMeter> controller;
    lightMeter activity;

    Sensor addSensor(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        shadowOf(sensors).addSensor(sensor);
        return sensor;
    }

    void setPreference(String key, Object value) {
        // Writes to the default shared preferences, the store the Settings screen edits; only
        // Boolean and String are handled, so a number must be passed as a string such as "2", and
        // any other type throws ClassCastException at the cast.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else editor.putString(key, (String) value);
        // commit writes at once, so a start or restart right after sees the value.
        editor.commit();
    }

    void start() {
        // visible attaches the window so the views get a size, which is when GraphView allocates
        // the graph buffer.
        controller = Robolectric.buildActivity(lightMeter.class).create().start().resume().visible();
        activity = controller.get();
    }

    /**
     * Sends one event of the sensor and waits for the timer's refresh.
     */
    void send(Sensor sensor, float... values) {
        // Reaches every listener registered on the shadow manager, the values landing in the
        // event's values array in the order given.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build());
        refresh();
    }

    void refresh() {
        try {
            // Real time is needed because the timer runs on its own; 250 ms spans about two of its
            // 100 ms periods.
            Thread.sleep(250);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Runs the tasks queued on the main looper, the timer's refresh among them, before the
        // test reads any view.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the main looper until the condition holds, for work done on other threads.
     */
    boolean waitFor(BooleanSupplier condition) {
        // At most 100 rounds of about 250 ms, so a condition that never holds costs some 25 s
        // before false comes back; the check runs once more after the loop.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) refresh();
        return condition.getAsBoolean();
    }

    String text(int id) {
        // Throws ClassCastException if the view is not a TextView and NullPointerException if no
        // view has the id.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @After
    public void stopTimer() {
        // A destroyed meter stops its timer, so it posts no refresh into the next test.
        if (controller != null && !activity.isDestroyed()) controller.pause().stop().destroy();
    }
}
