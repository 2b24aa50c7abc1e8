/*
 * Whenever the Firebase instance token is refreshed, the new token is sent to the server.
 * sendRegistrationToServer calls CallAPI with action "firebase" and passes the app id, the
 * device's ANDROID_ID and the token, in that order. No view is given, since a service has none,
 * and the response is ignored.
 */
package fenmelia.anime_quiz_music_box;

import android.content.Context;
import android.provider.Settings;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    /**
     * Called when the InstanceID token is updated.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        sendRegistrationToServer(refreshedToken);
    }

    /**
     * Sends the token to the server.
     *
     * @param token The new token.
     */
    void sendRegistrationToServer(String token) {
        String iid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // A service has no activity, so the string resource is read from the context supplied by
        // MusicApp.
        Context context = MusicApp.getContext();

        String action = "firebase";
        Type tokenType = new TypeToken<Token>() {}.getType();

        // The view argument is null here, unlike the activities' calls, which pass their content
        // view.
        CallAPI api = new CallAPI(action, tokenType, null, new APICallbackInterface(){
            @Override
            public void onAPICallFinished(int responseCode, String message, Object object) {
                // The response is ignored
                switch (responseCode) {
                    default:
                        break;
                }
            }
        });
        // Argument order is app id, device id, then token.
        api.execute(context.getString(R.string.app_id), String.valueOf(iid), token);
    }
}
