package fenmelia.anime_quiz_music_box;

import java.util.ArrayList;

/**
 * A content page from the server, parsed by Gson: its name, description and artists.
 */
public class AppPage {
    private String name;
    private String description;
    /**
     * Null, not empty, when the JSON has no artists key.
     */
    private ArrayList<Artist> artists;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<Artist> getArtists() {
        return artists;
    }
}
