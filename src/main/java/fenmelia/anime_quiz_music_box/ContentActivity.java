/*
 * Shows a content page whose address comes from the data URI of the launching intent. onCreate
 * sends that URI through a content CallAPI request typed as AppPage. A 200 reply fills in the app
 * name, the description and one table row per artist. Replies 401, 404 and 500 show a MessageError
 * with the server's message. Any other code, including 0 from a failed connection, leaves the page
 * unfilled.
 */
package fenmelia.anime_quiz_music_box;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

public class ContentActivity extends AppCompatActivity {
    private View mContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        Intent intent = getIntent();
        // The intent must carry a data URI, because its toString becomes the request URL.
        Uri data = intent.getData();

        mContentView = findViewById(R.id.content_page);

        // The callback runs on the UI thread, so fillContent can update views directly.
        new CallAPI(
                "content"
                , new TypeToken<AppPage>(){}.getType()
                , mContentView
                , new APICallbackInterface() {
            @Override
            public void onAPICallFinished(int code, String error_message, Object object_returned) {
                switch (code) {
                    case 200: fillContent((AppPage)object_returned); break;
                    case 401: new MessageError("An error has ocurred", error_message, mContentView); break;
                    case 404: new MessageError("An error has ocurred", error_message, mContentView); break;
                    case 500: new MessageError("An error has ocurred", error_message, mContentView); break;
                }
            }
        }).execute(data.toString());
    }

    private void fillContent(AppPage content) {
        TextView app_name_text = (TextView) findViewById(R.id.app_name_text);
        app_name_text.setText(content.getName());

        TextView app_description_text = (TextView) findViewById(R.id.app_description_text);
        app_description_text.setText(content.getDescription());

        TableLayout contentLayout = (TableLayout)findViewById(R.id.contentLayout);
        Artist current_artist;
        LinearLayout rowView;
        TextView name_text, description_text;
        // Adds one content_item row per artist, in list order. Each row's tag holds its index, for
        // example 0 for the first artist.
        for (int i=0; i<content.getArtists().size(); i++) {
            current_artist = content.getArtists().get(i);
            // Inflated with no parent, then attached to the table by addView below.
            rowView = (LinearLayout) LinearLayout.inflate(getBaseContext(), R.layout.content_item, null);
            rowView.setTag(i);

            name_text = (TextView)rowView.findViewById(R.id.artist_name_text);
            description_text = (TextView)rowView.findViewById(R.id.artist_description_text);

            name_text.setText(current_artist.getName());
            description_text.setText(current_artist.getDescription());

            contentLayout.addView(rowView);
        }
    }
}
