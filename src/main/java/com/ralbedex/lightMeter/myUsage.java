/*
 * Only inflates R.layout.usage as its content, holding no state and returning no result to the
 * meter.
 */
package com.ralbedex.lightMeter;

import android.app.Activity;
import android.os.Bundle;

/**
 * Tells how to use the meter. Opened from the side menu's Usage item.
 */
public class myUsage extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usage);
    }
}
