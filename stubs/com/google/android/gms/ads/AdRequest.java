// Stand-in for Play services ads, which can't be had here: only the members the app calls.
package com.google.android.gms.ads;

/**
 * A request for an ad. The stand-in carries nothing.
 */
public final class AdRequest {
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
