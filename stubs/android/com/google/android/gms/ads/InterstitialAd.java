/*
 * Stand-in for Google Mobile Ads, which no registry serves: an ad loads as soon as it is asked
 * for, and shows without a network.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Showing a loaded interstitial uses it up and ends in its listener's onAdClosed.
 */
public class InterstitialAd {
    private AdListener mListener;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequest request) {
        // Loads at once; the real ad fetches over the network.
        mLoaded = true;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        if (mListener != null) {
            mListener.onAdClosed();
        }
    }
}
