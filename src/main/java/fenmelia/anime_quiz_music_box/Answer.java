package fenmelia.anime_quiz_music_box;

import java.io.Serializable;

/**
 * One of a question's answers, parsed by Gson; Serializable because questions travel in Intent
 * extras.
 */
public class Answer implements Serializable {
    /**
     * Gson fills these fields through reflection; the class has no setters.
     */
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
