/*
 * Holds one interstitial ad, shared across the app in a static field. createAd builds it, starts a
 * first load and reloads after each close, so later callers of getAd find a fresh ad once it has
 * loaded. getAd returns null until createAd has run. Debug builds use a test ad unit and
 * test-device requests.
 */
package fenmelia.anime_quiz_music_box;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Interstitial {
    private static InterstitialAd ad;

    public Interstitial() {

    }

    public static void createAd(Context context) {
        // Create the InterstitialAd and set the adUnitId.
        ad = new InterstitialAd(context);

        // Use the test ad unit in debug builds.
        if(MusicApp.isDebug()) {
            ad.setAdUnitId("ca-app-pub-3940256099942544/1033173712");
        }
        else {
            ad.setAdUnitId(context.getResources().getString(R.string.ad_interstitial));
        }

        // The first load starts before the listener is set. Every later load comes from
        // onAdClosed.
        requestNewInterstitial();
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Reloads so the next show() has an ad ready.
                requestNewInterstitial();
            }
        });
    }

    public static InterstitialAd getAd() {
        return ad;
    }

    private static void requestNewInterstitial() {
        ad.loadAd(buildAdRequest());
    }

    /**
     * A new ad request, for the test devices in debug builds.
     */
    static AdRequest buildAdRequest() {
        AdRequest adRequest;
        if(MusicApp.isDebug()) {
            adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("E83630F8B73AD2ADFB5AE9D5FFE92789")
                    .build();
        }
        else {
            adRequest = new AdRequest.Builder().build();
        }
        return adRequest;
    }
}
