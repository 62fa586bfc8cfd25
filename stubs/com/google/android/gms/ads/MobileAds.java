// Stand-in for the ad SDK's MobileAds, which no registry serves: there is no ad network here.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public interface OnInitializationCompleteListener {
        void onInitializationComplete(Object initializationStatus);
    }

    /**
     * Nothing to set up without a network, so the listener is told at once.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // The status is null here; the SDK passes an InitializationStatus.
        listener.onInitializationComplete(null);
    }
}
