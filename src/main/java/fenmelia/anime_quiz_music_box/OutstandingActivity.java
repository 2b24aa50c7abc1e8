/*
 * Shows the ranking passed in the "positions" extra, after showing an interstitial if one is ready
 * and attaching a banner. fillOutstanding inflates one position_item row per Position in list
 * order, and inserts a row reading "..." wherever position numbers skip. The current user's row
 * reads "Me" and is coloured with me_color.
 */
package fenmelia.anime_quiz_music_box;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class OutstandingActivity extends AppCompatActivity {

    private View mContentView;
    private View mControlsView;
    private boolean mVisible;
    private ArrayList<Position> mPositions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outstanding);

        // The interstitial is shown only if already loaded; otherwise the page opens without it.
        if (Interstitial.getAd().isLoaded()) {
            Interstitial.getAd().show();
        }

        Banner banner = new Banner();
        banner.setAdView((AdView) findViewById(R.id.adView));

        mVisible = true;
        mControlsView = findViewById(R.id.outstanding_content);
        mContentView = findViewById(R.id.outstanding_page);

        Intent intent = getIntent();
        // The unchecked cast requires an ArrayList of Position, as
        // MenuActivity.showOutstandingPage passes it.
        mPositions = (ArrayList<Position>) intent.getSerializableExtra("positions");

        fillOutstanding();
    }

    private void fillOutstanding() {
        // Fills positions list
        int previous_order = 0;

        TableLayout rankingLayout = (TableLayout) findViewById(R.id.rankingLayout);
        for (int i = 0; i < mPositions.size(); i++) {
            final Position currentPosition = mPositions.get(i);
            LinearLayout rowView = (LinearLayout) LinearLayout
                    .inflate(this.getBaseContext(), R.layout.position_item, null);
            rowView.setTag(i);

            TextView positionTextView = (TextView) rowView
                    .findViewById(R.id.rankingPositionTextView);
            TextView nameTextView = (TextView) rowView
                    .findViewById(R.id.rankingNameTextView);
            TextView pointsTextView = (TextView) rowView
                    .findViewById(R.id.rankingPointsTextView);

            // A gap is any jump of more than one; after 1, 2, 3 comes 17, and 17 > 3 + 1 adds a
            // "..." row before 17. Equal numbers (ties) add none.
            if(currentPosition.getPosition_number() > ( previous_order + 1)) {
                LinearLayout ellipsisRowView = (LinearLayout) LinearLayout
                        .inflate(this.getBaseContext(), R.layout.position_item, null);
                // The ellipsis row reuses position_item and fills only its name field; it is added
                // before the current row, so it sits between the two positions.
                ellipsisRowView.setTag(i);

                TextView ellipsisTextView = (TextView) ellipsisRowView
                        .findViewById(R.id.rankingNameTextView);
                ellipsisTextView.setText("...");
                rankingLayout.addView(ellipsisRowView);
            }
            previous_order = currentPosition.getPosition_number();

            // The shown position is the server's display string; position_number is used only for
            // the gap test.
            positionTextView.setText(currentPosition.getPosition());

            // getIs_me returns a Boolean that is unboxed here, so every Position must carry a
            // non-null is_me.
            if (currentPosition.getIs_me()) {
                nameTextView.setText("Me");
                positionTextView.setTextColor(getResources().getColorStateList(R.color.me_color));
                nameTextView.setTextColor(getResources().getColorStateList(R.color.me_color));
                pointsTextView.setTextColor(getResources().getColorStateList(R.color.me_color));
            } else {
                nameTextView.setText(currentPosition.getUser().getName());
            }
            pointsTextView.setText(currentPosition.getUser().getScore());

            rankingLayout.addView(rowView);
        }
    }
}
