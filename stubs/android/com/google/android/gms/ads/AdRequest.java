/*
 * Stand-in for Google Mobile Ads, which no registry serves: an ad loads as soon as it is asked
 * for, and shows without a network.
 */
package com.google.android.gms.ads;

/**
 * Carries nothing: no ad network reads it.
 */
public class AdRequest {

    public static class Builder {

        /**
         * Ignores the device id, which the real builder records.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
