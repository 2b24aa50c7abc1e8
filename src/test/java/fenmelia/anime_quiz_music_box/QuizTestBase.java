/*
 * Runs the app's screens under Robolectric against a server started in-process by reflection on
 * QuizServer, at the port taken from R.string.server_url. Before each test it gives the device a
 * new ANDROID_ID, grants INTERNET and records every media source handed to MediaPlayer. The
 * helpers drive the app as a user would: register types a name, menu and question open screens,
 * and answer taps by the server's table. Server replies arrive later on the main looper, so
 * started and every wait go through await, which idles that looper. Tests chain the helpers by
 * launching each intent the app starts.
 */
package fenmelia.anime_quiz_music_box;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the stand-in server (stubs/server), started once, with a
 * device id of its own for each test, as a device would have.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class QuizTestBase {
    /**
     * Kept static so that later tests skip starting the server again.
     */
    private static boolean sServerStarted;
    /**
     * Counts the devices handed out so each test's id is new: the first is "device-1", the next
     * "device-2".
     */
    private static int sDevices;
    protected Application app;
    /** The clips that the app's MediaPlayer was given. */
    protected final List<DataSource> clips = new ArrayList<>();

    @Before
    public void setUpDevice() throws Exception {
        app = RuntimeEnvironment.getApplication();
        if (!sServerStarted) {
            int port = Uri.parse(app.getString(R.string.server_url)).getPort();
            // start is a static method taking the port, so it is invoked with a null target.
            Class.forName("QuizServer").getMethod("start", int.class).invoke(null, port);
            sServerStarted = true;
        }
        // A new id means the server knows no user for this device until the test registers one.
        useDevice("device-" + ++sDevices);
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET);
        // Every clip is recorded and reports a 1000 ms duration with no preparation delay, so
        // playback can start at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            clips.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
    }

    protected String useDevice(String id) {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, id);
        return id;
    }

    protected void installApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Idles the main looper, where server answers arrive, until the condition holds. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds of a 10 ms sleep and a looper idle, about ten seconds in all. Idling
        // runs the callbacks that server replies posted, and the assert then fails the test if the
        // condition never held.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The next activity that the app starts. */
    protected Intent started() throws InterruptedException {
        // peek waits without taking the intent; get then takes it, so the next call waits for the
        // following start.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    protected static <T extends Activity> T launch(Class<T> activity, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views exist on
        // return.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Registers the name on the welcome screen; returns what it starts. */
    protected Intent register(String name) throws InterruptedException {
        // A null intent opens the welcome screen the way the launcher does.
        WelcomeActivity welcome = launch(WelcomeActivity.class, null);
        ((EditText) welcome.findViewById(R.id.editNameText)).setText(name);
        welcome.findViewById(R.id.save_name_button).performClick();
        return started();
    }

    protected MenuActivity menu(String name) throws InterruptedException {
        return launch(MenuActivity.class, register(name));
    }

    /** A question screen, once its question has come. */
    protected QuestionActivity question() throws InterruptedException {
        return questionScreen().get();
    }

    protected ActivityController<QuestionActivity> questionScreen() throws InterruptedException {
        ActivityController<QuestionActivity> screen = Robolectric.buildActivity(QuestionActivity.class).setup();
        // An empty question text means the server's question has not arrived yet.
        await(() -> !text(screen.get(), R.id.question_text).isEmpty());
        return screen;
    }

    /** Taps the right or a wrong answer, by the server's table; returns what the app starts. */
    protected Intent answer(QuestionActivity question, boolean right) throws Exception {
        // Rows of quiz.tsv are tab-separated: column 1 holds a question's text and column 3 its
        // right answer. get() throws if no row matches the text on screen.
        String rightName = Files.readAllLines(Path.of("stubs", "server", "quiz.tsv")).stream()
                .map(line -> line.split("\t"))
                .filter(row -> row[1].equals(text(question, R.id.question_text)))
                .findFirst().get()[3];
        // Buttons answer_1 to answer_4 are found by resource name. The first whose match with the
        // right name equals the flag is tapped, so false taps the first wrong answer.
        for (int i = 1; i <= 4; i++) {
            int id = app.getResources().getIdentifier("answer_" + i + "_button", "id", app.getPackageName());
            if (text(question, id).equals(rightName) == right) {
                question.findViewById(id).performClick();
                return started();
            }
        }
        throw new AssertionError("no such answer");
    }
}
