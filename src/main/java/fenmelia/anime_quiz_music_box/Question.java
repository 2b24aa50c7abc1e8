/*
 * Serializable holder for a quiz question and the server's reply about it: the question id and
 * name, its answers, the audio, whether the answer was right, a response text, the score, the User
 * and an interstitial rate. It has only getters and setters and does no checks, so every boxed
 * field can be null until set.
 */
package fenmelia.anime_quiz_music_box;

import java.io.Serializable;
import java.util.ArrayList;

public class Question implements Serializable {
    private int id;
    private String name;
    private ArrayList<Answer> answers;
    /**
     * Boxed Boolean, so code that unboxes it with the value unset throws NullPointerException.
     */
    private Boolean is_ok;
    private String audio;
    private String response;
    /**
     * Held as a String, not a number, so it can be shown as text without converting it.
     */
    private String score;
    private User user;
    /**
     * Boxed Float with no default; callers that unbox it need it set.
     */
    private Float interstitial_rate;

    public ArrayList<Answer> getAnswers() {
        return answers;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public User getUser() {
        return user;
    }

    public void setAnswers(ArrayList<Answer> answers) {
        this.answers = answers;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getIs_ok() {
        return is_ok;
    }

    public String getAudio() {
        return audio;
    }

    public String getResponse() {
        return response;
    }

    public String getScore() {
        return score;
    }

    public void setAudio(String audio) {
        this.audio=audio;
    }

    public void setIs_ok(Boolean is_ok) {
        this.is_ok=is_ok;
    }

    public void setResponse(String response) {
        this.response=response;
    }

    public void setScore(String score) {
        this.score=score;
    }

    public void setUser(User user) {
        this.user=user;
    }

    public Float getInterstitial_rate() {
        return interstitial_rate;
    }

    public void setInterstitial_rate(Float interstitial_rate) {
        this.interstitial_rate=interstitial_rate;
    }
}
