// Stand-in for Play services ads, which can't be had here: only the members the app calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A banner placeholder: a grey bar that reads "Ad" once an ad has been loaded into it.
 */
public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
        setGravity(Gravity.CENTER);
    }

    /**
     * Only sets the text Ad; the real AdView fetches and shows a banner.
     */
    public void loadAd(AdRequest request) {
        setText("Ad");
    }
}
