/*
 * Shows the player's menu from the User passed in the launching Intent: greeting, question count,
 * hit rate, score and a leader message, plus buttons for playing, the ranking, more games and
 * sharing. onCreate sets up a rewarded video ad that this activity listens to; when the user has a
 * video reward, Play shows the ad and onRewarded starts QuestionActivity, and closing the ad loads
 * the next one. The ranking button calls the API with action "outstanding" and hands the returned
 * Position list to OutstandingActivity. The share buttons are shown only when the App holds a
 * share URL, and sharing first checks that the matching app is installed.
 */
package fenmelia.anime_quiz_music_box;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareButton;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class MenuActivity extends AppCompatActivity implements RewardedVideoAdListener{
    private View mContentView;
    private User mUser;
    /**
     * Created in onCreate and released in onDestroy; play, loadRewardedVideoAd and the ad
     * callbacks all read it.
     */
    private RewardedVideoAd mAd;

    @Override
    protected void onDestroy() {
        // Releases the ad instance tied to this activity before the activity itself is torn down.
        mAd.destroy(this);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_menu);

        mAd = MobileAds.getRewardedVideoAdInstance(this);
        // The listener is set before the first load so every callback, including the reward,
        // reaches this activity.
        mAd.setRewardedVideoAdListener(this);

        loadRewardedVideoAd();

        Banner banner = new Banner();
        banner.setAdView((AdView) findViewById(R.id.adView));

        mContentView = findViewById(R.id.menu_content);

        // Intent param
        Intent intent = getIntent();
        // The activity requires this extra; every later step reads mUser, so a missing "user"
        // extra leaves it null and the getName call below throws.
        mUser = (User) intent.getSerializableExtra("user");

        // Read user information
        Resources res = getResources();

        // Hello text
        String current_name = res.getString(R.string.hello_text, mUser.getName());
        final TextView hello_text = (TextView) findViewById(R.id.hello_text);
        hello_text.setText(current_name);

        // Questions count
        String current_questions_count = res.getString(R.string.questions_count_value_text, mUser.getQuestions_count());
        final TextView questions_count_value_text = (TextView) findViewById(R.id.questions_count_value_text);
        questions_count_value_text.setText(current_questions_count);

        // Hit rate
        String current_hit_rate = res.getString(R.string.hit_rate_value_text, mUser.getHit_rate());
        final TextView hit_rate_value_text = (TextView) findViewById(R.id.hit_rate_value_text);
        hit_rate_value_text.setText(current_hit_rate);

        // Score
        String current_score = res.getString(R.string.score_value_text, mUser.getScore());
        final TextView score_value_text = (TextView) findViewById(R.id.score_value_text);
        score_value_text.setText(current_score);

        // Play button
        Button play_button = (Button) findViewById(R.id.play_button);
        play_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });

        // Outstanding button
        Button outstanding_button = (Button) findViewById(R.id.outstanding_button);
        outstanding_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                outstanding();
            }
        });

        // Twitter button
        if(!"".equals(mUser.getApp().getTwitter())) {
            ImageButton twitter_button = (ImageButton) findViewById(R.id.twitter_button);
            twitter_button.setVisibility(View.VISIBLE);
            twitter_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share_by_twitter();
                }
            });
        }

        // Facebook button
        if(!"".equals(mUser.getApp().getFacebook())) {
            ImageButton facebook_button = (ImageButton) findViewById(R.id.facebook_button);
            facebook_button.setVisibility(View.VISIBLE);
            facebook_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share_by_facebook();
                }
            });
        }

        // More games button
        if(mUser.getHas_more_games()) {
            Button more_games_button = (Button) findViewById(R.id.more_games_button);
            more_games_button.setVisibility(View.VISIBLE);
            more_games_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    more_games();
                }
            });
        }

        // Video loader
        if(mUser.getHas_video_reward()) {
            // With a video reward, Play shows the ad rather than starting the quiz, so its label
            // is changed to say so.
            play_button.setText(R.string.unlock_play_text);
        }

        // Leader text
        String leader_text;
        // leader_distance is a String and "0" means the user leads; for example "12" formats
        // no_leader_text with 12, while "0" picks leader_text.
        if(!"0".equals(mUser.getLeader_distance())) {
            leader_text = getResources().getString(R.string.no_leader_text, mUser.getLeader_distance());
        }
        else {
            leader_text = getResources().getString(R.string.leader_text);
        }

        // Constructing the message shows the leader text.
        new MessageError("", leader_text, mContentView);
    }

    private void play() {
        // If the ad has not finished loading, the click does nothing; the quiz then starts only
        // from onRewarded.
        if(mUser.getHas_video_reward()) {
            // Video reward
            if (mAd.isLoaded()) {
                mAd.show();
            }
        }
        else {
            Context context = mContentView.getContext();
            Intent intent = new Intent(mContentView.getContext(), QuestionActivity.class);
            context.startActivity(intent);
        }
    }

    private void more_games() {
        Context context = mContentView.getContext();
        Intent intent = new Intent(mContentView.getContext(), MoreGamesActivity.class);
        intent.putExtra("apps", mUser.getApps());
        context.startActivity(intent);
    }

    private void outstanding() {
        // The device's ANDROID_ID is sent as the only argument so the server can place this device
        // in the ranking.
        String iid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        String action = "outstanding";
        // TypeToken keeps the generic ArrayList<Position> type, which erasure would otherwise
        // lose, so CallAPI gets the full type to build the result.
        Type listType = new TypeToken<ArrayList<Position>>() {}.getType();

        CallAPI api = new CallAPI(action, listType, mContentView, new APICallbackInterface(){
            @Override
            public void onAPICallFinished(int responseCode, String message, Object object) {
                // 401, 404 and 500 all show the server's message under the same title; any other
                // code is ignored.
                switch (responseCode) {
                    case 200:
                        // The cast relies on CallAPI returning an object of listType when the code
                        // is 200.
                        showOutstandingPage((ArrayList<Position>) object);
                        break;
                    case 401:
                        new MessageError("An error has ocurred", message, mContentView);
                        break;
                    case 404:
                        new MessageError("An error has ocurred", message, mContentView);
                        break;
                    case 500:
                        new MessageError("An error has ocurred", message, mContentView);
                        break;
                }
            }
        });
        api.execute(String.valueOf(iid));
    }

    private void showOutstandingPage(ArrayList<Position> current_positions) {
        Context context = mContentView.getContext();
        Intent intent = new Intent(mContentView.getContext(), OutstandingActivity.class);
        intent.putExtra("positions", current_positions);
        context.startActivity(intent);
    }

    private void share_by_twitter() {
        if(isTwitterInstalled()) {
            // Twitter URL
            String twitterURL = "";
            // The App's twitter value is the link attached to the tweet.
            twitterURL += mUser.getApp().getTwitter();

            // Twitter content
            String twitter_body_text = getResources().getString(R.string.facebook_body_text, mUser.getScore());
            String postContent = "";
            postContent += twitter_body_text;

            // Text and url are encoded, so spaces or '&' in them stay part of their value.
            String tweetUrl = "https://twitter.com/intent/tweet?text=" + Uri.encode(postContent) + "&url=" + Uri.encode(twitterURL);
            // The encoded intent URL opens in whatever handles ACTION_VIEW for it, which can be
            // the installed app or a browser.
            Uri uri = Uri.parse(tweetUrl);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
        else {
            socialError(getResources().getString(R.string.error_twitter_message_text));
        }
    }

    private void share_by_facebook() {
        if(isFacebookInstalled()) {
            // Facebook URL
            String facebookURL = "";
            facebookURL += mUser.getApp().getFacebook();

            // Facebook content
            String facebook_body_text = getResources().getString(R.string.facebook_body_text, mUser.getScore());
            String postContent = "";
            postContent += facebook_body_text;

            // The App's facebook value becomes the shared link and the formatted score text its
            // title.
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(facebookURL))
                    .setContentTitle(postContent)
                    .build();

            ShareButton shareButton = (ShareButton)findViewById(R.id.fb_button);
            shareButton.setShareContent(content);
            // The content is attached to the fb_button ShareButton and a click is performed on it,
            // so the share flow starts from the visible facebook_button.
            shareButton.performClick();
        }
        else {
            socialError(getResources().getString(R.string.error_facebook_message_text));
        }
    }

    private void socialError(String body) {
        String title = getResources().getString(R.string.error_title_text);
        // The dialog only informs; its positive button has an empty listener and simply closes it.
        new AlertDialog.Builder(mContentView.getContext())
                .setTitle(title)
                .setMessage(body)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    } })
                .show();
    }

    public boolean isTwitterInstalled() {
        return isAppInstalled("com.twitter.android");
    }

    public boolean isFacebookInstalled() {
        // Either package name counts as Facebook being installed.
        return isAppInstalled("com.facebook.android") || isAppInstalled("com.facebook.katana");
    }

    /**
     * getApplicationInfo throws NameNotFoundException when no package has this name, and that
     * exception is what yields false.
     */
    public boolean isAppInstalled(String appname) {
        boolean installed;
        try {
            getPackageManager().getApplicationInfo(appname, 0);
            installed = true;
        } catch (final PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    @Override
    public void onRewarded(RewardItem reward) {
        // Reached only after the ad grants its reward, so watching the video is what unlocks the
        // quiz.
        Context context = mContentView.getContext();
        Intent intent = new Intent(mContentView.getContext(), QuestionActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Loads the next ad after the current one closes so a later Play finds one ready.
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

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
        // Skips the request when an ad is already loaded, so calling it repeatedly does not
        // replace a ready ad.
        if (!mAd.isLoaded()) {
            // Debug builds add test devices to the request; release builds send a plain request
            // with the same ad unit id.
            if (MusicApp.isDebug()) {
                mAd.loadAd(getResources().getString(R.string.ad_video_reward), new AdRequest.Builder()
                        .addTestDevice("YOUR_TEST_DEVICE_ID_1")
                        .addTestDevice("YOUR_TEST_DEVICE_ID_2")
                        .build());
            } else {
                mAd.loadAd(getResources().getString(R.string.ad_video_reward), new AdRequest.Builder().build());
            }
        }
    }
}
