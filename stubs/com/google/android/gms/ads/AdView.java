// Stand-in for the ad SDK's AdView, which no registry serves: with no ad network it shows a plain
// banner with the word Ad, and loading it only tells the listener that the banner loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Unlike the SDK's AdView, a TextView, not a ViewGroup.
 */
public class AdView extends TextView {

    private AdListener listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xFFEEEEEE);
        setTextColor(0xFF000000);
    }

    /**
     * Posts the loaded call to the main thread, so a listener set after this call hears it.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onAdLoaded();
        });
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * The banner tells no listener after this.
     */
    public void destroy() {
        listener = null;
    }

    /**
     * Nothing runs in the background here.
     */
    public void pause() {
    }

    /**
     * Empty, unlike the SDK, which resumes a banner paused by pause.
     */
    public void resume() {
    }
}
