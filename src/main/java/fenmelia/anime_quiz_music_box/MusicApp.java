package fenmelia.anime_quiz_music_box;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.facebook.FacebookSdk;

/**
 * The application: keeps its context for the classes that have none, creates the shared
 * interstitial and initializes Facebook's SDK before any ShareButton inflates.
 */
public class MusicApp extends Application {
    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Kept statically so getContext and isDebug work from anywhere, but only once onCreate has
        // run.
        mContext = getApplicationContext();

        Interstitial.createAd(this);
        FacebookSdk.sdkInitialize(this);
    }

    public static Context getContext() {
        return mContext;
    }

    public static boolean isDebug() {
        // True only for a debuggable build; mContext must already be set.
        return (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
