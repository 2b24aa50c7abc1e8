/*
 * Shows the result of an answered question passed in the intent extra question: the response text,
 * the user's score and hit rate, and a like or dislike icon. On start it may show the shared
 * interstitial, and it preloads a rewarded video. The next button opens a new QuestionActivity
 * directly, or, when the user's video reward flag is set, only after onRewarded reports a reward.
 * The outstanding button fetches the ranking list through CallAPI and opens OutstandingActivity
 * with it.
 */
package fenmelia.anime_quiz_music_box;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class HitActivity extends AppCompatActivity implements RewardedVideoAdListener {

    private View mContentView;
    private View mControlsView;
    private Question mQuestion;
    private RewardedVideoAd mAd;

    @Override
    protected void onDestroy() {
        // Releases the rewarded video instance created in onCreate.
        mAd.destroy(this);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hit);

        Intent intent = getIntent();
        // The extra must be a Question, because every view below reads from it.
        mQuestion = (Question) intent.getSerializableExtra("question");

        // Loading starts here so the video may be ready by the time next is tapped.
        mAd = MobileAds.getRewardedVideoAdInstance(this);
        mAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();

        // Math.random returns a value in [0,1), so a rate of 0.25 shows the interstitial on about
        // a quarter of visits and a rate of 1 on every visit. In each case it shows only if
        // Interstitial.createAd already ran and an ad has loaded.
        if(Math.random() <= mQuestion.getInterstitial_rate() && Interstitial.getAd().isLoaded()) {
            Interstitial.getAd().show();
        }

        Banner banner = new Banner();
        banner.setAdView((AdView)findViewById(R.id.adView));

        mControlsView = findViewById(R.id.hit_page);
        mContentView = findViewById(R.id.hit_content);

        TextView titleTextView = (TextView) findViewById(R.id.hit_text);
        titleTextView.setText(mQuestion.getResponse());

        Resources res = getResources();

        // The score is formatted into the question_score_text resource string, and the hit rate is
        // formatted the same way below.
        String current_score = res.getString(R.string.question_score_text, mQuestion.getUser().getScore());
        TextView questionScoreTextView = (TextView) findViewById(R.id.question_score_text);
        questionScoreTextView.setText(current_score);

        String current_hit_rate = res.getString(R.string.question_hit_rate_text, mQuestion.getUser().getHit_rate());
        TextView questionHitRateTextView = (TextView) findViewById(R.id.question_hit_rate_text);
        questionHitRateTextView.setText(current_hit_rate);

        if(mQuestion.getIs_ok()) {
            ImageView iconImageView = (ImageView) findViewById(R.id.status_image);
            iconImageView.setImageResource(R.drawable.like);
        }
        else {
            ImageView iconImageView = (ImageView) findViewById(R.id.status_image);
            iconImageView.setImageResource(R.drawable.dislike);
        }

        Button next_button = (Button) findViewById(R.id.next_button);
        next_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a video reward, a tap does nothing until the video has loaded. Moving on
                // then waits for onRewarded.
                if(mQuestion.getUser().getHas_video_reward()) {
                    if(mAd.isLoaded()) {
                        mAd.show();
                    }
                }
                else {
                    Context context = mContentView.getContext();
                    Intent intent = new Intent(mContentView.getContext(), QuestionActivity.class);
                    // finish() only schedules this activity to close, so starting the next
                    // activity from its context afterwards still works and replaces this page.
                    finish();
                    context.startActivity(intent);
                }
            }
        });

        Button outstanding_button = (Button) findViewById(R.id.outstanding_button);
        outstanding_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                outstanding();
            }
        });

        // The label change matches the reward branch in the click handler above.
        if(mQuestion.getUser().getHas_video_reward()) {
            next_button.setText(R.string.unlock_text);
        }
    }

    private void outstanding() {
        // The device id forms the rankings path. String.valueOf turns a null id into the text
        // "null".
        String iid = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        new CallAPI(
                "outstanding"
                , new TypeToken<ArrayList<Position>>(){}.getType()
                , mContentView
                , new APICallbackInterface() {
            @Override
            public void onAPICallFinished(int code, String error_message, Object object_returned) {
                switch (code) {
                    // Gson built an ArrayList<Position> from the TypeToken, so this cast holds for
                    // a 200 reply.
                    case 200: showOutstandingPage((ArrayList<Position>)object_returned); break;
                    case 401: new MessageError("An error has ocurred", error_message, mContentView); break;
                    case 404: new MessageError("An error has ocurred", error_message, mContentView); break;
                    case 500: new MessageError("An error has ocurred", error_message, mContentView); break;
                }
            }
        }).execute(String.valueOf(iid));
    }

    private void showOutstandingPage(ArrayList<Position> positions) {
        Context context = mContentView.getContext();
        Intent intent = new Intent(mContentView.getContext(), OutstandingActivity.class);
        // The list is passed as a Serializable extra, so Position must be serializable.
        intent.putExtra("positions", positions);
        context.startActivity(intent);
    }

    @Override
    public void onRewarded(RewardItem reward) {
        Context context = mContentView.getContext();
        Intent intent = new Intent(mContentView.getContext(), QuestionActivity.class);
        // Same path as the plain next tap, reached only after the reward is granted.
        finish();
        context.startActivity(intent);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Reloads after each close so a later tap can show another video.
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {

    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    private void loadRewardedVideoAd() {
        // Skips the load if an ad is already waiting. Debug builds register the test devices.
        if(!mAd.isLoaded()) {
            if (MusicApp.isDebug()) {
                mAd.loadAd(getResources().getString(R.string.ad_video_reward), new AdRequest.Builder()
                        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                        .addTestDevice("E83630F8B73AD2ADFB5AE9D5FFE92789")
                        .build());
            } else {
                mAd.loadAd(getResources().getString(R.string.ad_video_reward), new AdRequest.Builder().build());
            }
        }
    }
}
