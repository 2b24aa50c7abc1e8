/*
 * Shows one music quiz question fetched from the server, streams its audio clip, and reports the
 * player's chosen answer with the time it took. onCreate calls obtainQuestion, whose "question"
 * request hands a Question to renderQuestion; that fills the labels, wires the buttons and builds
 * the MediaPlayer. An answer click goes through answer to an "answer" request and then
 * renderAnswer, which opens HitActivity, while "no idea" restarts this activity for a fresh
 * question. mPlayer, mAudioUrl and mStartingTime are shared between rendering, the lifecycle
 * callbacks and answer.
 */
package fenmelia.anime_quiz_music_box;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;

public class QuestionActivity extends AppCompatActivity {

    private View mContentView;
    private View mControlsView;
    private MediaPlayer mPlayer;
    private boolean mVisible;
    /**
     * Wall-clock milliseconds when playback last started; answer subtracts it from the click time,
     * e.g. start 10000 and click 14500 send "4500".
     */
    private Long mStartingTime;
    /**
     * Kept so onResume can load the same clip again after onPause has reset the player.
     */
    private String mAudioUrl;

    /**
     * Stop and reset release playback state so audio does not continue behind another activity;
     * onResume prepares the clip again. mPlayer stays null until a question has been rendered.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(mPlayer != null) {
            mPlayer.stop();
            mPlayer.reset();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mPlayer != null) {
            try {
                // Also resets a player that a question rendered while paused has started.
                mPlayer.reset();
                mPlayer.setDataSource(mAudioUrl);
                mPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null until a question has been rendered; release frees the player's native resources.
        if(mPlayer != null) {
            mPlayer.release();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);

        final Banner banner = new Banner();
        banner.setAdView((AdView)findViewById(R.id.adView));

        mVisible = true;
        mControlsView = findViewById(R.id.question_page);
        mContentView = findViewById(R.id.question_content);

        obtainQuestion();
    }

    private void obtainQuestion() {
        // ANDROID_ID identifies this device to the server; String.valueOf turns a null id into the
        // text "null".
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        String[] params = { String.valueOf(android_id) };

        // The TypeToken tells CallAPI to produce a Question, which is why the 200 branch can cast
        // obj.
        new CallAPI("question", new TypeToken<Question>(){}.getType(), mContentView, new APICallbackInterface() {
            @Override
            public void onAPICallFinished(final int responseCode, final String message, final Object obj) {
                // Only 200 renders anything; a response code other than the four listed gets no
                // reaction.
                switch (responseCode){
                    case 200: {
                        renderQuestion((Question) obj);
                        break;
                    }
                    case 401: {
                        new MessageError("An error has ocurred", message, mContentView);
                        break;
                    }
                    case 404: {
                        new MessageError("An error has ocurred", message, mContentView);
                        break;
                    }
                    case 500: {
                        new MessageError("An error has ocurred", message, mContentView);
                        break;
                    }
                }
            }
        }).execute(params);

    }

    private void renderQuestion(final Question question) {
        Resources res = getResources();

        // The score and hit rate are already strings and fill the placeholders of the string
        // resources.
        String current_score = res.getString(R.string.question_score_text, question.getUser().getScore());
        ((TextView) findViewById(R.id.question_score_text)).setText(current_score);

        String current_hit_rate = res.getString(R.string.question_hit_rate_text, question.getUser().getHit_rate());
        ((TextView) findViewById(R.id.question_hit_rate_text)).setText(current_hit_rate);

        ((TextView) findViewById(R.id.question_text)).setText(question.getName());


        // The four answer buttons are found by building their resource names, e.g. i = 2 gives
        // "answer_3_button"; the answers list needs at least four entries or get(i) throws.
        for(int i = 0; i < 4; i++) {
            int current_identifier = res.getIdentifier("answer_" + Integer.toString(i + 1) + "_button", "id", getPackageName());
            Button button = (Button) findViewById(current_identifier);
            button.setText(question.getAnswers().get(i).getName());
            // The final copy lets the listener capture the answer's position in the list, which
            // answer uses to look up the answer id.
            final int index = i;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Audio stops before submitting so it does not keep playing while the result
                    // loads.
                    mPlayer.stop();
                    answer(question, index);
                }
            });
        }

        Button button = (Button) findViewById(R.id.no_idea_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPlayer.stop();
                // -1 means "no idea": answer then skips the server call and loads a new question.
                answer(question, -1);
            }
        });

        ImageButton start_button = (ImageButton) findViewById(R.id.start_song_button);
        start_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rewinds to the start without changing whether the clip is playing or paused.
                mPlayer.seekTo(0);
            }
        });

        ImageButton play_pause_button = (ImageButton) findViewById(R.id.pause_play_song_button);
        play_pause_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is swapped to show what the next tap will do: play while paused, pause
                // while playing.
                if(mPlayer.isPlaying()) {
                    mPlayer.pause();
                    ((ImageButton) findViewById(R.id.pause_play_song_button)).setImageResource(android.R.drawable.ic_media_play);
                }
                else {
                    mPlayer.start();
                    ((ImageButton) findViewById(R.id.pause_play_song_button)).setImageResource(android.R.drawable.ic_media_pause);
                }
            }
        });

        try {
            // Set here and again in onPrepared, so the measured time starts once the clip actually
            // begins rather than when buffering starts.
            mStartingTime = System.currentTimeMillis();
            // The click listeners above read mPlayer only when tapped, so it can be created after
            // they are attached.
            mPlayer = new MediaPlayer();
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // The clip URL is the configured server URL, then "chunks/", then the question's audio
            // name.
            mAudioUrl = res.getString(R.string.server_url) + "chunks/" + question.getAudio();
            mPlayer.setDataSource(mAudioUrl);

            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mStartingTime = System.currentTimeMillis();
                    mp.start();
                }
            });
            // prepareAsync returns at once; onPrepared starts playback when buffering is done. If
            // setDataSource throws, mPlayer stays non-null but never plays.
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends device id, question id, chosen answer id and elapsed milliseconds, in that order.
     */
    private void answer(final Question question, final int index) {
        if(index >= 0) {
            String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            String[] params = {String.valueOf(android_id),
                    Integer.toString(question.getId()),
                    Integer.toString(question.getAnswers().get(index).getId()),
                    Long.toString(System.currentTimeMillis() - mStartingTime)
            };

            // The answer response is parsed as a Question again and forwarded to HitActivity.
            new CallAPI("answer", new TypeToken<Question>(){}.getType(), mContentView, new APICallbackInterface() {
                @Override
                public void onAPICallFinished(final int responseCode, final String message, final Object obj) {
                    switch (responseCode){
                        case 200: {
                            renderAnswer((Question) obj, index);
                            break;
                        }
                        case 401: {
                            new MessageError("Se ha producido un error", message, mContentView);
                            break;
                        }
                        case 404: {
                            new MessageError("Se ha producido un error", message, mContentView);
                            break;
                        }
                        case 500: {
                            new MessageError("Se ha producido un error", message, mContentView);
                            break;
                        }
                    }
                }
            }).execute(params);
        }
        else {
            newQuestion();
        }
    }

    private void renderAnswer(Question question, int index) {
        // index is not used here; the Question is passed under the "question" key. finish() runs
        // before the start, so this screen does not stay on the back stack.
        final Context context = mContentView.getContext();
        final Intent intent = new Intent(mContentView.getContext(), HitActivity.class);
        intent.putExtra("question", question);
        finish();
        context.startActivity(intent);
    }

    private void newQuestion() {
        final Context context = mContentView.getContext();
        // Restarting the activity makes the new instance's onCreate fetch another question.
        final Intent intent = new Intent(mContentView.getContext(), QuestionActivity.class);
        finish();
        context.startActivity(intent);
    }

}
