/*
 * Gives the user touch feedback through the system vibrator service.
 */
package app.listeners;

import android.content.Context;
import android.os.Vibrator;

/**
 * Shake feedback: a short vibration of the device, on a strong shake and on each pot tap.
 */
public class ShakeFeedback {
    /**
     * A fixed 50 ms pulse, the duration ScreensTest checks after the pot taps.
     */
    public static void vibrate(Context context) {
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50);
    }
}
