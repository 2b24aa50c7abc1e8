package fenmelia.anime_quiz_music_box;

import java.io.Serializable;

/**
 * A game of the maker's, parsed by Gson: its name and the links it is shared under. Serializable
 * because it travels inside the user in Intent extras.
 */
public class App implements Serializable {
    private String name;
    /**
     * Gson sets only the keys present, so a missing link stays null.
     */
    private String twitter;
    private String facebook;

    public String getName() {
        return name;
    }

    public String getTwitter() {
        return twitter;
    }

    public String getFacebook() {
        return facebook;
    }
}
