/*
 * Serializable player profile: name, device, score, hit rate, distance to the leader, question
 * count, the current app and a list of apps. Being Serializable lets it travel in Intent extras,
 * as WelcomeActivity does when it passes it under "user". Field names use underscores, and each
 * getter and setter mirrors its field with no validation.
 */
package fenmelia.anime_quiz_music_box;

import java.io.Serializable;
import java.util.ArrayList;

public class User implements Serializable {

    /**
     * An int, so it reads 0 until set.
     */
    private int app_id;
    private String questions_count;
    private App app;
    /**
     * Boxed Booleans stay null when never set, and unboxing a null one throws
     * NullPointerException.
     */
    private Boolean has_more_games;
    private Boolean has_video_reward;
    private String device_id;
    private String name;
    /**
     * Score, hit rate, leader distance and question count are kept as text; QuestionActivity
     * passes score and hit rate straight into format strings.
     */
    private String score;
    private String leader_distance;
    private String hit_rate;
    private ArrayList<App> apps;

    public String getLeader_distance() {
        return leader_distance;
    }

    public void setLeader_distance(String leader_distance) {
        this.leader_distance = leader_distance;
    }

    public ArrayList<App> getApps() {
        return apps;
    }

    /**
     * The given list is stored as is, so later changes by the caller show through getApps.
     */
    public void setApps(ArrayList<App> apps) {
        this.apps = apps;
    }

    public User( ){

    }

    public void setApp_id(int current_app_id) {
        this.app_id = current_app_id;
    }

    public int getApp_id() {
        return app_id;
    }

    public void setDevice_id(String current_device_id) {
        this.device_id = current_device_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setName(String current_name) {
        this.name = current_name;
    }

    public String getName() {
        return name;
    }

    public void setScore(String current_score) {
        this.score = current_score;
    }

    public String getScore() {
        return score;
    }

    public void setHit_rate(String current_hit_rate) {
        this.hit_rate = current_hit_rate;
    }

    public String getHit_rate() {
        return hit_rate;
    }

    public void setQuestions_count(String current_questions_count) {
        this.questions_count = current_questions_count;
    }

    public String getQuestions_count() {
        return questions_count;
    }

    public App getApp() {
        return app;
    }

    public Boolean getHas_more_games() {
        return has_more_games;
    }

    public Boolean getHas_video_reward() {
        return has_video_reward;
    }

    public void setApp(App app) {
        this.app = app;
    }

    public void setHas_more_games(Boolean has_more_games) {
        this.has_more_games = has_more_games;
    }

    public void setHas_video_reward(Boolean has_video_reward) {
        this.has_video_reward = has_video_reward;
    }
}
