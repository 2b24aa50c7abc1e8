package fenmelia.anime_quiz_music_box;

/**
 * An artist on a content page, parsed by Gson.
 */
public class Artist {
    /**
     * Gson matches fields to JSON keys by name, so renaming one breaks parsing.
     */
    private String name;
    private String description;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
