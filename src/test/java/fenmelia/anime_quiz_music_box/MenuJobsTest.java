/*
 * Tests the menu's jobs beyond its stats: the Twitter and Facebook share buttons, the more-games
 * list, the rewarded video, banner and interstitial ads, and push messages. Each test registers a
 * fresh name through the base class's menu helper, so every score starts at 0. It then follows the
 * app by launching each intent the app starts. The share tests first run without the target app,
 * then register it with the package manager and click again.
 */
package fenmelia.anime_quiz_music_box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The menu's other jobs: sharing, more games, the rewarded video, ads and push messages. */
public class MenuJobsTest extends QuizTestBase {

    /**
     * Reads the text of a view in the most recent dialog, such as the error dialog a share button
     * shows when its app is absent.
     */
    private static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void twitterSharesTheScoreWhenInstalledAndOtherwiseSaysSo() throws Exception {
        MenuActivity menu = menu("Eve");
        menu.findViewById(R.id.twitter_button).performClick();
        // No Twitter package is installed yet, so the button shows the error dialog instead of
        // starting anything.
        assertEquals(app.getString(R.string.error_title_text), dialogText(R.id.alertTitle));
        assertEquals(app.getString(R.string.error_twitter_message_text), dialogText(android.R.id.message));

        installApp("com.twitter.android");
        menu.findViewById(R.id.twitter_button).performClick();
        Intent tweet = started();
        assertEquals(Intent.ACTION_VIEW, tweet.getAction());
        // The text carries the score, "0" for a new user. The url's host and port are written out
        // here, so they must match R.string.server_url.
        assertEquals(app.getString(R.string.facebook_body_text, "0"), tweet.getData().getQueryParameter("text"));
        assertEquals("http://localhost:8765/pages/1", tweet.getData().getQueryParameter("url"));
    }

    @Test
    public void facebookOpensItsShareDialogWhenInstalledAndOtherwiseSaysSo() throws Exception {
        MenuActivity menu = menu("Fay");
        menu.findViewById(R.id.facebook_button).performClick();
        assertEquals(app.getString(R.string.error_facebook_message_text), dialogText(android.R.id.message));

        installApp("com.facebook.katana");
        menu.findViewById(R.id.facebook_button).performClick();
        Intent share = started();
        // Once Facebook's package is present, the share starts Facebook's own activity. The page
        // link is only checked inside the extras' text, and the intent's URI form is the failure
        // message.
        assertEquals("com.facebook.FacebookActivity", share.getComponent().getClassName());
        assertTrue(share.toUri(0), share.getExtras().toString().contains("http://localhost:8765/pages/1"));
    }

    @Test
    public void moreGamesListsEachGameAndOpensItsLink() throws Exception {
        MenuActivity menu = menu("Gus");
        View button = menu.findViewById(R.id.more_games_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        MoreGamesActivity games = launch(MoreGamesActivity.class, started());

        TableLayout rows = games.findViewById(R.id.appsLayout);
        // Two rows come from the server's data; the second row's name and link are what the test
        // checks.
        assertEquals(2, rows.getChildCount());
        assertEquals("Anime Voice Quiz", text(rows.getChildAt(1), R.id.appTextView));
        rows.getChildAt(1).performClick();
        assertEquals("http://localhost:8765/pages/3", started().getDataString());
    }

    @Test
    public void aDueVideoRewardUnlocksTheNextQuestionAndOtherwisePlayStartsAtOnce() throws Exception {
        MenuActivity menu = menu("Hal");
        menu.findViewById(R.id.play_button).performClick();
        // With no reward due, play starts a question at once.
        assertEquals(QuestionActivity.class.getName(), started().getComponent().getClassName());

        Intent result = null;
        // Each pass opens a new question screen and taps its right answer; only the fifth result
        // intent is kept and launched.
        for (int i = 0; i < 5; i++) {
            result = answer(question(), true);
        }
        HitActivity hit = launch(HitActivity.class, result);
        Button next = hit.findViewById(R.id.next_button);
        // After five right answers in a row, the result's next button offers the unlock instead of
        // a plain next.
        assertEquals(app.getString(R.string.unlock_text), next.getText().toString());
        // The video ad runs all its callbacks inside show(), so the question starts without
        // waiting.
        next.performClick();
        assertEquals(QuestionActivity.class.getName(), started().getComponent().getClassName());

        // The splash is run again so that the menu is built from a user freshly fetched from the
        // server.
        launch(SplashActivity.class, null);
        MenuActivity dueMenu = launch(MenuActivity.class, started());
        Button play = dueMenu.findViewById(R.id.play_button);
        assertEquals(app.getString(R.string.unlock_play_text), play.getText().toString());
        play.performClick();
        assertEquals(QuestionActivity.class.getName(), started().getComponent().getClassName());
    }

    /** How often the shared interstitial shows while the action runs. */
    private int interstitials(Runnable action) {
        // The one-element array lets the anonymous listener change the count. Creating the ad
        // again drops any listener from an earlier count.
        int[] shown = {0};
        Interstitial.createAd(app);
        Interstitial.getAd().setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // A shown interstitial ends in onAdClosed, so each close counts one show.
                shown[0]++;
            }
        });
        action.run();
        return shown[0];
    }

    @Test
    public void bannersLoadAndTheInterstitialShowsOnTheRankingAndAtTheResultsRate() throws Exception {
        MenuActivity menu = menu("Ida");
        // A loaded banner gets a background colour, so a null background means loadAd never ran.
        assertTrue(menu.findViewById(R.id.adView).getBackground() != null);
        assertTrue(question().findViewById(R.id.adView).getBackground() != null);

        Intent result = answer(question(), true);
        Question answered = (Question) result.getSerializableExtra("question");
        // The answered question's rate is rewritten before each launch: rate 0 must show no
        // interstitial and rate 1 exactly one, which the cast (int) rate gives as 0 and 1.
        for (float rate : new float[] {0, 1}) {
            answered.setInterstitial_rate(rate);
            result.putExtra("question", answered);
            assertEquals((int) rate, interstitials(() -> launch(HitActivity.class, result)));
        }

        menu.findViewById(R.id.outstanding_button).performClick();
        Intent ranking = started();
        // The ranking screen shows the interstitial once, whatever the rate.
        assertEquals(1, interstitials(() -> {
            OutstandingActivity outstanding = launch(OutstandingActivity.class, ranking);
            assertTrue(outstanding.findViewById(R.id.adView).getBackground() != null);
        }));
    }

    @Test
    public void aPushMessageBecomesANotificationThatOpensTheLauncher() {
        // The intent's extras become the message's data, so these title and body extras are what
        // the service receives.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("title", "New questions").putExtra("body", "Ten more openings to guess");
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New questions", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ten more openings to guess", notification.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification must open the component that the package manager gives as the
        // launcher.
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent());
    }
}
