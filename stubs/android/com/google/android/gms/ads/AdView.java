/*
 * Stand-in for Google Mobile Ads, which no registry serves: an ad loads as soon as it is asked
 * for, and shows without a network.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain view: once a request loads, it shows a solid placeholder where the banner would be.
 */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        // Paints grey at once; the real view fetches an ad.
        setBackgroundColor(Color.LTGRAY);
    }
}
