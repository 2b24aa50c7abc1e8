/*
 * Lists the apps passed in the "apps" extra, one inflated app_item row per App showing its name.
 * Tapping a row parses that App's twitter value as a URL and opens it with ACTION_VIEW.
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

import java.util.ArrayList;

public class MoreGamesActivity extends AppCompatActivity {

    private ArrayList<App> mApps;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_games);

        // Gets Intent params
        Intent intent = getIntent();
        // The unchecked cast requires the extra to be an ArrayList of App, as
        // MenuActivity.more_games puts it.
        mApps = (ArrayList<App>) intent.getSerializableExtra("apps");

        fillAppsList();
    }

    private void fillAppsList() {
        // Fills applications list
        TableLayout appsLayout = (TableLayout) findViewById(R.id.appsLayout);
        // An empty list leaves the table empty.
        for (int i = 0; i < mApps.size(); i++) {
            // Declared final so the click listener below can capture this row's App.
            final App currentApp = mApps.get(i);
            LinearLayout rowView = (LinearLayout) LinearLayout
                    .inflate(this.getBaseContext(), R.layout.app_item, null);
            // The tag holds the row's index in mApps; no code shown here reads it.
            rowView.setTag(i);

            final TextView appTextView = (TextView) rowView
                    .findViewById(R.id.appTextView);
            appTextView.setText(currentApp.getName());
            appsLayout.addView(rowView);

            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The App's twitter value is used as the link to open.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(currentApp.getTwitter()));
                    startActivity(browserIntent);
                }
            });
        }
    }
}
