// Stand-in for Play services ads, which can't be had here: only the members the app calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.Toast;

/**
 * A full-screen ad that loads at once and shows as a toast; once shown it is no longer loaded.
 */
public final class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Loaded at once, unlike the real asynchronous load.
     */
    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            // Shows a toast here, not the full-screen ad.
            Toast.makeText(context, "Ad " + adUnitId, Toast.LENGTH_SHORT).show();
        }
    }
}
