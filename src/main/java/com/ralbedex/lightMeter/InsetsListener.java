/*
 * Forwards each insets dispatch from the view it is set on to the meter activity and returns that
 * activity's result unchanged, so lightMeter alone decides how the insets are applied and what
 * passes on.
 */
package com.ralbedex.lightMeter;

import android.view.View;
import android.view.WindowInsets;

/**
 * Hands the window insets that the Parent layout receives to lightMeter.onInsetsChanged.
 */
public class InsetsListener implements View.OnApplyWindowInsetsListener {

    private final lightMeter activity;

    public InsetsListener(lightMeter activity) {
        this.activity = activity;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        return activity.onInsetsChanged(view, insets);
    }
}
