/*
 * Checks the side menu on a running meter and the screens it reaches: the Plaque's second child
 * opens and closes the menu, whose width moves between 0 and 70 dp, and the items tagged 1 to 5
 * lead to Usage, Settings, About, exit and About. Started screens are taken from the shadow
 * activity's list of started intents and then built on their own to read their content. Width
 * changes are polled with waitFor, since they are not in place right after the click. The last
 * test shows that a setting changed on its screen takes effect only after the meter is stopped and
 * restarted.
 */
package com.ralbedex.lightMeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.os.Process;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class MenuTest extends MeterHarness {

    private View menu() {
        return activity.findViewById(R.id.Menu);
    }

    private void pressMenu() {
        ((ViewGroup) activity.findViewById(R.id.Plaque)).getChildAt(1).performClick();
    }

    /**
     * Taps the menu item with the tag and returns the screen it started.
     */
    private Intent select(String tag) {
        // Searches from the root view so an item is found wherever it sits; a tag with no view
        // gives null and a NullPointerException here.
        menu().getRootView().findViewWithTag(tag).performClick();
        // Taking the next started intent also removes it from the queue, so each select sees only
        // what its own tap started; it is null when the tap started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theMenuButtonOpensAndClosesTheSideMenu() {
        start();
        assertEquals(0, menu().getWidth());
        pressMenu();
        // The open width is 70 dp truncated to pixels: density 1 gives 70 px, density 1.5 gives
        // 105.
        assertTrue(waitFor(() -> menu().getWidth() == (int) (70 * lightMeter.density)));
        pressMenu();
        assertTrue(waitFor(() -> menu().getWidth() == 0));
    }

    @Test
    public void eachItemReachesItsScreen() {
        start();
        pressMenu();
        // Both must hold, the target width in the layout params and a laid-out width above 0,
        // before an item is tapped.
        assertTrue(waitFor(() -> menu().getWidth() > 0 && menu().getLayoutParams().width == (int) (70 * lightMeter.density)));
        Intent usage = select("1");
        assertEquals(myUsage.class.getName(), usage.getComponent().getClassName());
        assertTrue("the menu closes after an item", waitFor(() -> menu().getWidth() == 0));
        // setup runs create, start, post-create, resume and visible, so the usage layout is
        // inflated and can be read.
        ViewGroup usageScreen = Robolectric.buildActivity(myUsage.class, usage).setup().get().findViewById(android.R.id.content);
        // The Pause text only proves that this is the usage layout.
        assertTrue(((TextView) ((ViewGroup) usageScreen.getChildAt(0)).getChildAt(0)).getText().toString().contains("Pause"));
        assertEquals(Settings.class.getName(), select("2").getComponent().getClassName());
        Intent about = select("3");
        assertEquals(myAbout.class.getName(), about.getComponent().getClassName());
        ViewGroup aboutScreen = Robolectric.buildActivity(myAbout.class, about).setup().get().findViewById(android.R.id.content);
        assertTrue(((TextView) aboutScreen.getChildAt(0)).getText().toString().startsWith("Light Meter"));
        // Tag 5 leads to About as well, and none of these items finishes the meter.
        assertEquals(myAbout.class.getName(), select("5").getComponent().getClassName());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void exitAndBackEndTheApp() {
        start();
        // Tag 4 is the exit item; it finishes the activity, and the process kill is checked once
        // destroy has run.
        select("4");
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // The recorded kill would still be there, so it is cleared before Back is checked on its
        // own.
        ShadowProcess.clearKilledProcesses();
        start();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void settingsHoldEveryKeyTheMeterReadsWithItsDefaults() {
        start();
        Settings settings = Robolectric.buildActivity(Settings.class, select("2")).setup().get();
        // Every key the meter reads must be defined in the preferences XML; a missing one fails
        // with the key as the message.
        for (String key : new String[]{"set_fc", "set_filter", "set_background", "set_font", "set_fullscreen",
                "set_screen", "set_aperture", "set_speed", "set_iso", "set_cal_100", "set_cal_1000",
                "set_cal_10000", "set_cal_3000", "set_cal_6000", "set_cal_9000", "set_alternative", "set_graph"}) {
            assertNotNull(key, settings.findPreference(key));
        }
        ListPreference speed = (ListPreference) settings.findPreference("set_speed");
        assertEquals("1/15s", speed.getEntry());
        // The list has 19 entries; ModesTest shows value 19 as 1/8000s.
        assertEquals(19, speed.getEntries().length);
        // The fc box starts unchecked, so readings show in lux until it is set.
        assertFalse(((CheckBoxPreference) settings.findPreference("set_fc")).isChecked());
    }

    @Test
    public void aSettingChangedOnItsScreenTakesEffectBackOnTheMeter() {
        Sensor light = addSensor(Sensor.TYPE_LIGHT);
        start();
        send(light, 1076);
        assertEquals("1076 lux", text(R.id.value));
        Settings settings = Robolectric.buildActivity(Settings.class, select("2")).setup().get();
        // Stopping the meter as if the settings screen covered it; the new value is picked up only
        // when it starts again.
        controller.pause().stop();
        // The first row of the list is the fc check box.
        settings.getListView().performItemClick(null, 0, 0);
        assertTrue(((CheckBoxPreference) settings.findPreference("set_fc")).isChecked());
        settings.finish();
        controller.restart().resume();
        send(light, 1076);
        // 1076 lux divided by about 10.76 lux per foot-candle gives 100 fc.
        assertEquals("100 fc", text(R.id.value));
    }
}
