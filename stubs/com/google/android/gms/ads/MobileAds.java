// Stand-in for Play services ads, which can't be had here: only the members the app calls.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Starts the ad SDK. The stand-in has nothing to start.
 */
public final class MobileAds {
    /**
     * Empty here; the real call starts the SDK.
     */
    public static void initialize(Context context, String applicationId) {
    }
}
