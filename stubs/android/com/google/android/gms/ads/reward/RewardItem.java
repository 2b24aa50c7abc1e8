/*
 * Stand-in for Google Mobile Ads, which no registry serves: an ad loads as soon as it is asked
 * for, and shows without a network.
 */
package com.google.android.gms.ads.reward;

/**
 * Empty, unlike the real one's getType and getAmount.
 */
public interface RewardItem {
}
