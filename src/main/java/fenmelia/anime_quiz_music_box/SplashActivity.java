/*
 * Looks this device's user up on the server by its ANDROID_ID and routes on the reply's code. 200
 * opens the menu with the parsed User in the "user" extra, 404 opens the welcome screen, and 401
 * or 500 shows the server's message in a dialog. The switch has no default, so any other code
 * leaves this screen showing. Both routes go through showPage, which finishes this screen before
 * starting the next one.
 */
package fenmelia.anime_quiz_music_box;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.gson.reflect.TypeToken;

/**
 * Launcher screen: looks this device's user up on the server and opens the menu for a known user,
 * or the welcome screen for a new one.
 */
public class SplashActivity extends AppCompatActivity {

    private View mContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContentView = findViewById(android.R.id.content);

        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // The TypeToken tells CallAPI to parse a 200 reply into a User, which reaches the callback
        // as obj. String.valueOf turns a null id into the text "null" rather than throwing.
        new CallAPI("user", new TypeToken<User>(){}.getType(), mContentView, new APICallbackInterface() {
            @Override
            public void onAPICallFinished(final int responseCode, final String message, final Object obj) {
                switch (responseCode){
                    case 200: {
                        Intent intent = new Intent(mContentView.getContext(), MenuActivity.class);
                        // The cast relies on obj being the User parsed from the 200 reply.
                        intent.putExtra("user", (User) obj);
                        showPage(intent);
                        break;
                    }
                    case 404: {
                        showPage(new Intent(mContentView.getContext(), WelcomeActivity.class));
                        break;
                    }
                    // Both codes show the same dialog, with the server's own text as its message.
                    case 401:
                    case 500: {
                        new MessageError("An error has ocurred", message, mContentView);
                        break;
                    }
                }
            }
        }).execute(String.valueOf(android_id));
    }

    /**
     * Finishing keeps the back button from returning to this screen.
     */
    private void showPage(Intent intent) {
        // The context is read before finish(), which only marks this activity as finishing, so it
        // can still start the next screen.
        final Context context = mContentView.getContext();
        finish();
        context.startActivity(intent);
    }
}
