/*
 * Only inflates R.layout.about as its content; it keeps no state and passes no result back to the
 * meter.
 */
package com.ralbedex.lightMeter;

import android.app.Activity;
import android.os.Bundle;

/**
 * The app's name and what it does. Opened from the side menu's About item and from the logo.
 */
public class myAbout extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
    }
}
