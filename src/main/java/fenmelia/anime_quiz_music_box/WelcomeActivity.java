/*
 * Asks for a display name and registers it with the server, together with the app id and the
 * device id. A tap on the save button calls sendName, which sends a "name" request whose callback
 * receives a User. On 200 showStartingPage opens MenuActivity with that User and closes this
 * screen. On 401, 404 or 500 an error is shown and the name field is cleared so the player can
 * type again.
 */
package fenmelia.anime_quiz_music_box;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;

public class WelcomeActivity extends AppCompatActivity {

    private View mContentView;
    private View mControlsView;
    /**
     * Holds the name the player types; it is read when save is tapped and cleared after an error
     * response.
     */
    private EditText mNameText;
    private boolean mVisible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        mVisible = true;
        mContentView = findViewById(R.id.welcome_page);
        mControlsView = findViewById(R.id.welcome_content);
        mNameText = (EditText) findViewById(R.id.editNameText);

        Button save_button = (Button) findViewById(R.id.save_name_button);

        save_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendName();
            }
        });
    }

    /**
     * The parameters go in this order: app id from resources, device id, typed name. The name is
     * sent as typed, even when empty.
     */
    protected void sendName() {
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        String[] params = { MusicApp.getContext().getString(R.string.app_id),
                            String.valueOf(android_id),
                            mNameText.getText().toString()
        };

        new CallAPI("name", new TypeToken<User>(){}.getType(), mContentView, new APICallbackInterface() {
            @Override
            public void onAPICallFinished(final int responseCode, final String message, final Object obj) {
                // Response codes other than the four listed leave the screen unchanged.
                switch (responseCode){
                    case 200: {
                        showStartingPage((User) obj);
                    break;
                    }
                    case 401: {
                        new MessageError("An error has ocurred", message, mContentView);
                        // Clearing the field after an error lets the player type a new name.
                        mNameText.setText("");
                        break;
                    }
                    case 404: {
                        new MessageError("An error has ocurred", message, mContentView);
                        mNameText.setText("");
                        break;
                    }
                    case 500: {
                        new MessageError("An error has ocurred", message, mContentView);
                        mNameText.setText("");
                        break;
                    }
                }
            }
        }).execute(params);
    }

    public void showStartingPage(User user) {
        final Context context = mContentView.getContext();
        // The User goes under the "user" key. finish() runs before startActivity, so Back from the
        // menu does not return to this screen.
        final Intent intent = new Intent(mContentView.getContext(), MenuActivity.class);
        intent.putExtra("user", user);
        finish();
        context.startActivity(intent);
    }
}
