// Stand-in for the ad SDK's AdListener, which no registry serves.
package com.google.android.gms.ads;

/**
 * Only onAdLoaded here; the SDK's class also has failure, open and close callbacks.
 */
public abstract class AdListener {

    /**
     * Called on the main thread once the banner has loaded.
     */
    public void onAdLoaded() {
    }
}
