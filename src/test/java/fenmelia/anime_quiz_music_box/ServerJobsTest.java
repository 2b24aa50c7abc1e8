/*
 * End-to-end tests of the flows that go through the server: routing at launch, registering, a
 * question's clip and player, the result screen, the ranking, a page link's content and the token
 * upload. Each test runs on the fresh device id the base class gives it, so the server has no user
 * for that device until the test registers one. Screens are reached by launching the intents the
 * app starts. Server-side state is read by reflection on QuizServer.
 */
package fenmelia.anime_quiz_music_box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.Map;

/** The jobs that go through the server: start, register, play, result, ranking, content, token. */
public class ServerJobsTest extends QuizTestBase {

    /**
     * The launcher is taken from the package manager rather than named, so the test also checks
     * which screen starts the app.
     */
    private Activity launcher() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> activity =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return launch(activity, intent);
    }

    @Test
    public void launcherOpensTheMenuForAKnownDeviceAndTheWelcomeForANewOne() throws Exception {
        launcher();
        // A new device has no user on the server, so the launcher goes to the welcome screen.
        assertEquals(WelcomeActivity.class.getName(), started().getComponent().getClassName());

        register("Ann");
        // Registering on this same device id makes the next lookup succeed, so the launcher opens
        // the menu and finishes itself.
        Activity splash = launcher();
        Intent menuIntent = started();
        assertEquals(MenuActivity.class.getName(), menuIntent.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        MenuActivity menu = launch(MenuActivity.class, menuIntent);
        assertEquals("Hello, Ann!", text(menu, R.id.hello_text));
        // A freshly registered user has answered nothing, so every stat reads zero.
        assertEquals("Questions answered: 0", text(menu, R.id.questions_count_value_text));
        assertEquals("Hit rate: 0%", text(menu, R.id.hit_rate_value_text));
        assertEquals("Score: 0", text(menu, R.id.score_value_text));
    }

    @Test
    public void aBlankNameShowsTheServersErrorAndClearsTheField() throws Exception {
        WelcomeActivity welcome = launch(WelcomeActivity.class, null);
        EditText name = welcome.findViewById(R.id.editNameText);
        // A name of only spaces is refused by the server. The server's message is shown in a
        // dialog and the field is emptied.
        name.setText("  ");
        welcome.findViewById(R.id.save_name_button).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("The name can't be blank", message.getText().toString());
        assertEquals("", name.getText().toString());
    }

    @Test
    public void aQuestionPlaysItsClipAndLeadsToTheResultOrANewQuestion() throws Exception {
        register("Bea");
        ActivityController<QuestionActivity> screen = questionScreen();
        QuestionActivity question = screen.get();
        assertEquals("Score: 0", text(question, R.id.question_score_text));
        assertEquals("Hit rate: 0%", text(question, R.id.question_hit_rate_text));
        // The clip's address is server_url plus "chunks/clip.wav", matched against the sources
        // MediaPlayer was given.
        assertTrue(clips.contains(DataSource.toDataSource(app.getString(R.string.server_url) + "chunks/clip.wav")));
        assertNotEquals("", text(question, R.id.answer_4_button));

        // The clip plays again after the screen comes back, and its player is released at the end.
        Field field = QuestionActivity.class.getDeclaredField("mPlayer");
        field.setAccessible(true);
        MediaPlayer player = (MediaPlayer) field.get(question);
        await(player::isPlaying);
        // Pausing and resuming the screen must start the clip playing again.
        screen.pause().resume();
        await(player::isPlaying);

        // "No idea" skips straight to a new question instead of a result screen.
        question.findViewById(R.id.no_idea_button).performClick();
        assertEquals(QuestionActivity.class.getName(), started().getComponent().getClassName());
        screen.pause().stop().destroy();
        // END is the state a released player reaches.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        // A right answer on a new screen still leads to the result screen.
        assertEquals(HitActivity.class.getName(), answer(question(), true).getComponent().getClassName());
    }

    @Test
    public void theResultShowsRightOrWrongAndLeadsOn() throws Exception {
        register("Cid");
        HitActivity right = launch(HitActivity.class, answer(question(), true));
        // The like drawable and a text starting with "Right!" mark a right answer.
        assertEquals(R.drawable.like, shadowOf(((ImageView) right.findViewById(R.id.status_image)).getDrawable()).getCreatedFromResId());
        assertTrue(text(right, R.id.hit_text).startsWith("Right!"));
        assertTrue(right.findViewById(R.id.adView).getBackground() != null);

        HitActivity wrong = launch(HitActivity.class, answer(question(), false));
        assertEquals(R.drawable.dislike, shadowOf(((ImageView) wrong.findViewById(R.id.status_image)).getDrawable()).getCreatedFromResId());
        assertTrue(text(wrong, R.id.hit_text).startsWith("Wrong!"));
        // One right and one wrong answer give 1 of 2, shown as 50%.
        assertEquals("Hit rate: 50%", text(wrong, R.id.question_hit_rate_text));

        wrong.findViewById(R.id.next_button).performClick();
        assertEquals(QuestionActivity.class.getName(), started().getComponent().getClassName());
        wrong.findViewById(R.id.outstanding_button).performClick();
        assertEquals(OutstandingActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void theRankingListsTheBestThenAGapThenMe() throws Exception {
        // Four other devices register first so that the new user falls below the top three, which
        // makes the gap row appear.
        for (int i = 0; i < 4; i++) {
            useDevice("other-" + i);
            register("Other " + i);
        }
        useDevice("ranked-last");
        MenuActivity menu = menu("Dee");
        menu.findViewById(R.id.outstanding_button).performClick();
        OutstandingActivity ranking = launch(OutstandingActivity.class, started());

        TableLayout rows = ranking.findViewById(R.id.rankingLayout);
        // Five rows: positions 1 to 3, a "..." row, then this device's own row.
        assertEquals(5, rows.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals((i + 1) + ".", text(rows.getChildAt(i), R.id.rankingPositionTextView));
        }
        assertEquals("...", text(rows.getChildAt(3), R.id.rankingNameTextView));
        TextView me = rows.getChildAt(4).findViewById(R.id.rankingNameTextView);
        assertEquals("Me", me.getText().toString());
        // The device's own row reads "Me", in its own colour.
        assertEquals(app.getColor(R.color.me_color), me.getCurrentTextColor());
    }

    @Test
    public void aPageLinkOpensItsContent() throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getString(R.string.server_url) + "pages/1"));
        // The manifest must route a view of server_url plus "pages/1" to the content screen.
        assertEquals(ContentActivity.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);

        ContentActivity content = launch(ContentActivity.class, view);
        // The page's content arrives from the server later, so the test waits for the app name to
        // fill.
        await(() -> !text(content, R.id.app_name_text).isEmpty());
        assertEquals("Guess the anime from a few seconds of its music.", text(content, R.id.app_description_text));
        TableLayout artists = content.findViewById(R.id.contentLayout);
        assertEquals(2, artists.getChildCount());
        assertEquals("Yoko Kanno", text(artists.getChildAt(0), R.id.artist_name_text));
    }

    @Test
    public void aRefreshedTokenReachesTheServer() throws Exception {
        String device = useDevice("token-device");
        Robolectric.buildService(MyFirebaseInstanceIDService.class,
                new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        // The server's public static tokens map is keyed by device id.
        Map<?, ?> tokens = (Map<?, ?>) Class.forName("QuizServer").getField("tokens").get(null);
        await(() -> tokens.containsKey(device));
        // The stored value must be the token of this app's install.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), tokens.get(device));
    }
}
