package fenmelia.anime_quiz_music_box;

import com.google.android.gms.ads.AdView;

/**
 * Loads a banner ad on a screen's AdView.
 */
public class Banner {

    public void setAdView(AdView adView) {
        // Uses the same request builder as the interstitial.
        adView.loadAd(Interstitial.buildAdRequest());
    }
}
