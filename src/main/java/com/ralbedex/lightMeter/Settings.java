/*
 * Builds its whole screen from R.xml.preferences with the framework's PreferenceActivity, which
 * stores each change as it is made; no code of its own runs here.
 */
package com.ralbedex.lightMeter;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Edits the default shared preferences that lightMeter reads in onStart, so a change is in force
 * when the user comes back to the meter.
 */
public class Settings extends PreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
